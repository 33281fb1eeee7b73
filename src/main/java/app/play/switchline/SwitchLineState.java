/*
 * Measures the current pad's carrier lines and hands the results to SwitchLinePresenter.
 * checkLines starts one thread per configured line, and each thread times a TCP connect. Each
 * result is posted back to the main thread, where onChecked collects it until the last checker
 * reports. lineCheckers doubles as the busy flag. The fragment, presenter and line addresses must
 * be set before any check.
 */
package app.play.switchline;

import app.cloud.phone.sdk.device.line.LineNameCodec;
import app.device.util.AppHelper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.bcpoem.core.device.bean.SwitchLineBean;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the line switching: the data centre's carrier lines, their latency checks and
 * results, and the timer that runs a check once the back-off wait (noOperateTimeout) is over.
 */
public class SwitchLineState {
    /**
     * A line that does not accept a connection within this time is left out of the results.
     */
    static final int CHECK_TIMEOUT = 1500;

    public SwPlayFragment fragment;
    public SwitchLinePresenter presenter;
    public Activity activity;
    public CountDownTimer checkTimer;
    public final List<LineChecker> lineCheckers = new ArrayList<>();
    public final List<SwitchLineBean> lineResults = new ArrayList<>();
    public boolean noOperateTimeout;
    /**
     * Addresses are in host:port form, and a value that AppHelper.isValidLine rejects is skipped.
     */
    public String cmccLine;
    public String cuLine;
    public String ctLine;
    /**
     * -1 marks an automatic check; any other value is the connect error that triggered the check.
     */
    private int checkErrorCode = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks the lines now and then whenever a back-off wait has ended (polled each minute).
     */
    public void startChecking() {
        noOperateTimeout = true;
        // Cancelling the old timer keeps two timers from polling at once.
        if (checkTimer != null) checkTimer.cancel();
        checkTimer = new CountDownTimer(Long.MAX_VALUE, 60_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A check starts only when the wait has ended, no switch is in progress and the
                // switch tip is hidden; clearing the flag means one wait yields one check.
                if (noOperateTimeout && !presenter.lineSwitching
                        && fragment.rlNetSwitchTip.getVisibility() != View.VISIBLE) {
                    noOperateTimeout = false;
                    checkLines(-1);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        checkTimer.start();
    }

    /**
     * Times a connection to each valid line; once all are done the presenter shows the results:
     * errorCode -1 for the faster-line tip, else the chooser after that connect error. An error
     * during a running check takes that check over.
     *
     * @return false when there is no line to check
     */
    public boolean checkLines(int errorCode) {
        // A check is already running, so the call only records a real error, which makes the
        // running check show the chooser for it, and reports true.
        if (!lineCheckers.isEmpty()) {
            if (errorCode != -1) checkErrorCode = errorCode;
            return true;
        }
        checkErrorCode = errorCode;
        lineResults.clear();
        // Only lines with a valid address get a checker; if none has one, the method returns false
        // and nothing runs.
        String[][] lines = {{"cmccLine", cmccLine}, {"cuLine", cuLine}, {"ctLine", ctLine}};
        for (String[] line : lines) {
            if (AppHelper.isValidLine(line[1])) lineCheckers.add(new LineChecker(line[0], line[1]));
        }
        for (LineChecker checker : new ArrayList<>(lineCheckers)) {
            new Thread(() -> {
                int time = checker.measure();
                // Posting to the main looper means onChecked, and its changes to both lists,
                // always run on the main thread.
                mainHandler.post(() -> onChecked(checker, time));
            }, "LineChecker").start();
        }
        return !lineCheckers.isEmpty();
    }

    private void onChecked(LineChecker checker, int time) {
        if (!lineCheckers.remove(checker)) return;
        // A time of -1 leaves the line out; for example, cmcc at 40 ms with cu timed out gives a
        // single result.
        if (time >= 0) {
            lineResults.add(new SwitchLineBean(LineNameCodec.getInstance().getDisplayName(checker.lineName), checker.lineName, time));
        }
        // Waits for the last checker, and shows nothing once the host screen is gone.
        if (!lineCheckers.isEmpty() || !presenter.isHostSurvival()) return;
        if (!lineResults.isEmpty()) {
            presenter.showLineResults(checkErrorCode, new ArrayList<>(lineResults));
        } else if (checkErrorCode != -1) {
            fragment.showPlayError(checkErrorCode);
        }
        // The current line is the fastest: no tip, check again after the wait of a line change.
        if (checkErrorCode == -1 && fragment.rlNetSwitchTip.getVisibility() != View.VISIBLE) {
            presenter.startCheckTimer(true);
        }
    }

    /**
     * One line's latency: the time a TCP connection to its "host:port" takes.
     */
    public static class LineChecker {
        final String lineName;
        final String address;

        LineChecker(String lineName, String address) {
            this.lineName = lineName;
            this.address = address;
        }

        /**
         * @return milliseconds, or -1 when the line does not answer
         */
        int measure() {
            // nanoTime is monotonic, so a wall-clock change cannot skew the result; for example,
            // 37,400,000 ns becomes 37 ms.
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                // A port outside the valid range raises IllegalArgumentException, and a connect
                // slower than CHECK_TIMEOUT (1500 ms) raises an IOException; both count as no
                // answer.
                socket.connect(new InetSocketAddress(AppHelper.getIp(address), AppHelper.getPort(address)), CHECK_TIMEOUT);
                return (int) ((System.nanoTime() - start) / 1_000_000);
            } catch (IOException | IllegalArgumentException e) {
                return -1;
            }
        }
    }
}
