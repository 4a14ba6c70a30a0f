package app.health.sync;

import app.common.ProfileSession;
import app.health.data.ResultCallback;
import app.health.sync.task.SyncTaskLauncher;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dalsanor.Application;
import com.dalsanor.dto.common.GoogleAccountDto;

/**
 * The class holds the latest account that was filled by a user.
 * The account is saved to the data source only when a profile is set
 */
public class GoogleAccountHolder implements ResultCallback<GoogleSignInAccount> {
    /**
     * Shared instance created at class load; getInstance returns whatever this field holds.
     */
    public static GoogleAccountHolder instance = new GoogleAccountHolder();

    /**
     * Volatile, so a write from accept or clearAccount is seen by threads reading getAccount.
     */
    public volatile GoogleAccountDto account;

    public static GoogleAccountHolder getInstance() {
        return instance;
    }

    public GoogleAccountDto getAccount() {
        return account;
    }

    @Override
    public void accept(GoogleSignInAccount account) {
        this.account = new GoogleAccountDto(account);

        // With no profile, the account stays in memory only and nothing is persisted.
        if (ProfileSession.getInstance().getProfile() != null) {
            SyncTaskLauncher.getInstance()
                    .saveAccount(Application.getAppContext(), account, ProfileSession.getInstance().getProfile().getEntityNo());
        }
    }

    public void clearAccount() {
        account = null;
    }
}
