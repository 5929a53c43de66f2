package app.ui;

/** DreamSDK PTT 按键监听：down=true 按下，false 抬起 */
public interface PttListener {
    void onPtt(boolean down);
}
