/*
 * Adapts a listener for profile data to responses that wrap a profile. handleResponse unwraps the
 * profile and passes it on with the URL, while error calls go to an optional UiErrorHandler
 * delegate.
 */
package app.api.callback;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.ProfileProvider;
import com.dalsanor.transport.error.TaggedVolleyError;

public class ProfileProviderHandler implements ErrorAwareResponseHandler<ProfileProvider> {

    public final UiErrorHandler delegate;
    public final ResponseListener<ProfileDto> profileHandler;

    public ProfileProviderHandler(UiErrorHandler delegate, ResponseListener<ProfileDto> profileHandler) {
        this.delegate = delegate;
        this.profileHandler = profileHandler;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // With no delegate, errors count as neither handled nor intercepted, and isUiBinded
        // reports true.
        return delegate != null && delegate.handleError(error);
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        return delegate != null && delegate.interceptError(error);
    }

    @Override
    public boolean isUiBinded() {
        return delegate == null || delegate.isUiBinded();
    }

    @Override
    public boolean handleResponse(ProfileProvider response, String url) {
        // Returns false when no listener is set; otherwise it returns the listener's own result.
        return profileHandler != null && profileHandler.handleResponse(response.getProfile(), url);
    }
}
