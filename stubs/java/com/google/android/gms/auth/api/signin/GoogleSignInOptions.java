// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInOptions: the
// scopes and profile values a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new LinkedHashSet<Scope>(), false);

    final Set<Scope> scopes;
    final boolean emailRequested;

    GoogleSignInOptions(Set<Scope> scopes, boolean emailRequested) {
        this.scopes = scopes;
        this.emailRequested = emailRequested;
    }

    public static final class Builder {
        private final Set<Scope> scopes;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            email = options.emailRequested;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, email);
        }
    }
}
