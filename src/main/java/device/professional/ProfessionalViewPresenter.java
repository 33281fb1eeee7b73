/*
 * Sets which watch-count widgets and control buttons of the host play fragment are visible, for
 * the share-screen layout and for the professional layout. showShareScreenLayout makes the play
 * layout fill its content and hides the professional watch count. updateProfessionalControls turns
 * fill off, hides the normal watch count and picks an IOS or non-IOS button set and icons by pad
 * type. Each method shows its own watch count only when isShareScreen is nonzero and the mount
 * state is null or 2.
 */
package device.professional;

import android.view.View;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

/**
 * 专业版和共享屏幕逻辑维护类
 *
 */
public class ProfessionalViewPresenter extends BaseFragBizPresenter<SwPlayFragment, BaseFragBizModel> {
    public void showShareScreenLayout() {
        mHostFragment.devicePlayLayout.setFullyContent(true);
        mHostFragment.mProfessionalWatchNum.setVisibility(View.GONE);
        // An isShareScreen of 0 hides the normal watch count. Any other value shows it only for
        // mount state null or 2. For example, mount state 1 leaves its visibility as it already
        // was.
        if (mHostFragment.dataHolder().isShareScreen == 0) {
            mHostFragment.mNormalWatchNum.setVisibility(View.GONE);
        } else {
            if (mHostFragment.getMountState() == null || mHostFragment.getMountState() == 2
                    ) {
                mHostFragment.mNormalWatchNum.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateProfessionalControls() {
        mHostFragment.mMaskPlay.setVisibility(View.GONE);
        mHostFragment.devicePlayLayout.setFullyContent(false);
        mHostFragment.mNormalWatchNum.setVisibility(View.GONE);

        // Exact match on "IOS". A null pad type or any other spelling, such as "ios", takes the
        // non-IOS branch.
        if ("IOS".equals(mHostFragment.dataHolder().mPadType)) {
            // IOS gets its own home icon and shows the keyboard and reboot buttons. It hides the
            // more, recent-task, back and both volume buttons, together with their separator line.
            mHostFragment.ivProfessionalHome.setImageResource(R.drawable.device_icon_ios_professional_home);
            mHostFragment.mLLKeyboardProfessional.setVisibility(View.VISIBLE);
            mHostFragment.mLLRebootProfessional.setVisibility(View.VISIBLE);
            mHostFragment.mLLMoreProfessional.setVisibility(View.GONE);
            mHostFragment.mLayoutRecentTask.setVisibility(View.GONE);
            mHostFragment.mProfessionalBack.setVisibility(View.GONE);

            mHostFragment.mIvAddVoice.setVisibility(View.GONE);
            mHostFragment.mIvDelVoive.setVisibility(View.GONE);
            mHostFragment.vLine.setVisibility(View.GONE);
            //ios退出
            mHostFragment.mIvProfessionalExit.setImageResource(R.drawable.device_icon_ios_professional_exit);
        } else {
            // The non-IOS branch is the mirror image. It hides keyboard and reboot and shows more,
            // recent-task, back, both volume buttons and the separator, with the non-IOS home and
            // exit icons.
            mHostFragment.ivProfessionalHome.setImageResource(R.drawable.device_home_icon);
            mHostFragment.mLLKeyboardProfessional.setVisibility(View.GONE);
            mHostFragment.mLLRebootProfessional.setVisibility(View.GONE);
            mHostFragment.mLLMoreProfessional.setVisibility(View.VISIBLE);
            mHostFragment.mLayoutRecentTask.setVisibility(View.VISIBLE);
            mHostFragment.mProfessionalBack.setVisibility(View.VISIBLE);

            mHostFragment.mIvAddVoice.setVisibility(View.VISIBLE);
            mHostFragment.mIvDelVoive.setVisibility(View.VISIBLE);
            mHostFragment.vLine.setVisibility(View.VISIBLE);
            //安卓退出
            mHostFragment.mIvProfessionalExit.setImageResource(R.drawable.device_exit_icon);
        }

        // Same share-screen rule as in showShareScreenLayout, applied to the professional watch
        // count. A nonzero flag with a mount state other than null or 2 leaves it unchanged.
        if (mHostFragment.dataHolder().isShareScreen == 0) {
            mHostFragment.mProfessionalWatchNum.setVisibility(View.GONE);
        } else {
            if (mHostFragment.getMountState() == null || mHostFragment.getMountState() == 2) {
                mHostFragment.mProfessionalWatchNum.setVisibility(View.VISIBLE);
            }
        }
    }
}
