/*
 * Process-wide holder, reached through Holder.INSTANCE, of one device result that threads share
 * through a volatile field.
 */
package app.cloud.phone.client.core.data;

import com.baidu.bcpoem.basic.bean.DeviceBean;

/** The merged pad pages of the home grid. */
public class PadDataStore {
    public volatile DeviceBean cloudPadResult;

    public static class Holder {
        public static final PadDataStore INSTANCE = new PadDataStore();
    }
}
