/*
 * Handles a pick from the screenshot-definition list dialog. The chosen position becomes a numeric
 * definition saved under "screenshot_definition_config" in the application's preferences. The
 * settings screen's label is then updated with that position's text.
 */
package app.settings.screenshot;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.dialog.CommonListDialog;
import com.baidu.bcpoem.basic.global.Constants;
import com.baidu.bcpoem.core.common.activity.SettingsActivity;

public class ScreenshotDefinitionListener implements CommonListDialog.CommonListItemClickListener {

     public final SettingsActivity activity;

     public ScreenshotDefinitionListener(SettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public void onItemSelected(int position) {
          // Map the selected list position to the stored definition value
          int screenshotDefinition = 2;
          // The position reverses into the stored value: 0 gives 3, 1 gives 2, 2 gives 1, and any
          // other position gives 3. The initial 2 is always overwritten.
          switch (position) {
               case 1:
                    screenshotDefinition = 2;
                    break;
               case 2:
                    screenshotDefinition = 1;
                    break;
               case 0:
               default:
                    screenshotDefinition = 3;
                    break;
          }
          CCSPUtil.put(SingletonHolder.application, "screenshot_definition_config", screenshotDefinition);
          // An out-of-range position still saves 3 but leaves the label unchanged, which avoids an
          // ArrayIndexOutOfBoundsException.
          if (position < Constants.SCREENSHOT_DEFINITION.length) {
               activity.mTvDevScreenshotDefinition.setText(Constants.SCREENSHOT_DEFINITION[position]);
          }
     }
}
