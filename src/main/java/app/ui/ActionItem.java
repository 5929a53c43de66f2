/*
 * Immutable holder for one online-library action: its name, press and release commands, and an
 * optional recommended model that ModeListAdapter mode 0 displays.
 */
package app.ui;

/**
 * 在线动作库中的一条 Action：名称、按下 / 抬起命令与推荐机型。
 */
public final class ActionItem {
    public final String actionName, downCommand, upCommand, recommendedModel;

    public ActionItem(String actionName, String downCommand, String upCommand, String recommendedModel) {
        this.actionName = actionName;
        this.downCommand = downCommand;
        this.upCommand = upCommand;
        this.recommendedModel = recommendedModel;
    }
}
