/*
 * One shared instance tracks whether an OEM login is running and holds its Rx subscriptions;
 * setLoginInProgress is a static setter that takes the holder explicitly.
 */
package app.login.oem;

import io.reactivex.disposables.CompositeDisposable;

/** State of the OEM login in progress. */
public class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();
    public boolean loginInProgress;
    public CompositeDisposable disposables;

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    public static void setLoginInProgress(SessionHolder holder, boolean inProgress) {
        holder.loginInProgress = inProgress;
    }
}
