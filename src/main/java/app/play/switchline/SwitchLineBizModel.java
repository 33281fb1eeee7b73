package app.play.switchline;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;

/**
 * Data side of the line switching (its statistics go through StatisticsHelper).
 */
public class SwitchLineBizModel extends BaseFragBizModel<SwitchLinePresenter> {
}
