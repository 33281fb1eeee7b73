package com.gallelia.ddy.ui.manage.contract;

import com.cyjh.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contract between the upload screen's view (UploadApkView) and presenter (UploadApkPresenter).
 */
public class UploadApkContract {

    /**
     * The view combines upload, user-space and install-history callbacks.
     */
    public interface UploadApkView extends aboutObsApk.View, aboutUser.View
            , InstallHistory.View {
        /***
         * 吐司
         * @param res
         */
        void showToast(int res);

        /***
         * 吐司
         * @param res
         */
        void showToast(String res);
    }

    /**
     * The presenter leaves out InstallHistory.Presenter, so history loading needs its own implementation.
     */
    public interface UploadApkPresenter extends aboutLocalApk.Presenter,
            aboutObsApk.Presenter, aboutUser.Presenter {
        /***
         * 初始数据
         *
         */
        void initData();

        /***
         * 反初始化数据
         */
        void unInitData();
    }


    public interface InstallHistory {
        interface View {
            /**
             * 设置数据
             *
             * @param apkInfoUploadPackageListResponeInfoRspData
             */
            void setHistoryData(List<BatchInstallLogResponeInfo> apkInfoUploadPackageListResponeInfoRspData);

            /**
             * 显示单个订单详情
             */
            void showOrderDetail(OrderInfoRespone orderInfoRespone);
        }

        /**
         * startGetInstallHistory and stopGetInstallHistory are meant to be paired, started and
         * stopped together.
         */
        interface Presenter {
            /**
             * 开始获取安装记录信息
             */
            void startGetInstallHistory();

            /**
             * 关闭获取安装记录信息
             */
            void stopGetInstallHistory();

            /**
             * 获取订单详情
             *
             * @param historyData
             */
            void getOrderDetail(int historyData);

            /**
             * Same signature as UploadApkPresenter.unInitData, so one class implementing both needs only a single
             * method for the two.
             */
            void unInitData();
        }
    }


    /***
     * 上传文件的通用回调
     *
     */
    private interface aboutObsApk {
        /**
         * aboutObsApk and aboutUser are private, so code outside this class can reach their
         * methods only through UploadApkView and UploadApkPresenter.
         */
        interface View {
            /***
             * 更新正在上传的文件
             *
             * @param uploadApkInfo
             */
            void updateUploadIng(UploadApkInfo uploadApkInfo);

            /***
             * 更新已经上传成功的文件
             *
             * @param uploadApkSuccessList
             */
            void updateUploadSuccess(List<UploadApkInfo> uploadApkSuccessList);
        }

        /***
         * 上传的Presenter
         *
         */
        interface Presenter {
            /***
             * 获取上传失败的文件
             *
             * @return ArrayList<UploadApkInfo>
             */
            ArrayList<UploadApkInfo> getFailList();

            /***
             * 刷新任务单个文件
             *
             * @param uploadApkInfo
             */
            void refreshFile(UploadApkInfo uploadApkInfo);

            /***
             * 取消任务单个文件
             *
             * @param uploadApkInfo
             */
            void cancelFile(UploadApkInfo uploadApkInfo);

            /***
             * 删除上传文件
             *
             * @param uploadApkInfo
             */
            void deleteFile(UploadApkInfo uploadApkInfo);

            /***
             * 获取上传task管理的map
             *
             * @return
             */
            Map<String, UploadApkInfo> getUpMap();

            /***
             * 设置上传监听
             *
             * @param listener
             */
            void setOnUploadListener(OnUploadListener listener);

            /***
             * 上传文件
             *
             * @param uploadApkInfo
             */
            void uploadFile(UploadApkInfo uploadApkInfo);

        }
    }

    /***
     * 本地文件的通用回调者
     *
     */
    public interface aboutLocalApk {
        interface Presenter {
            /***
             * 刷新本地获取的文件
             *
             */
            void refreshApkFiles();
        }
    }

    /***
     * 用户的通用回调
     *
     */
    private interface aboutUser {
        interface View {
            /***
             * 更新用户信息
             *
             * @param userFileCurrentSize
             * @param userFileMaxSize
             */
            void updateUserFilesSize(float userFileCurrentSize, float userFileMaxSize);

            /***
             * 去购买上传空间
             *
             */
            void toBuyAsk();
        }

        /**
         * isCheckableUserPermission takes a list position and is what the local-upload list asks
         * before allowing a check. upTotolFilesSize adds to the used space and does not replace
         * it.
         */
        interface Presenter {
            /***
             * 获取上传用户信息
             *
             * @return
             */
            UploadUserResponeInfo getUploadUserInfo();

            /***
             * 是否超越用户权限
             *
             * @param uploadApkInfos
             * @return
             */
            boolean isWillBeyondUserPermission(List<UploadApkInfo> uploadApkInfos);

            /***
             * 是否选择时超越用户权限
             *
             * @param position
             * @return
             */
            boolean isCheckableUserPermission(int position);

            /***
             * 更新用户信息
             *
             */
            void refreshUserInfo();

            /***
             * 增幅已使用空间
             *
             * @param sSize
             */
            void upTotolFilesSize(long sSize);

            /**
             * 判断是否超出了云机安装权限
             *
             * @param data  要安装的文件
             * @return
             */
            boolean isBeyondInstallPermission(UploadApkInfo data);
        }
    }
}
