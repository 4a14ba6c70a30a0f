/*
 * Builds Volley requests for the news feed on the NEWS_FEED host. They load a page of posts, load
 * and delete alerts, answer a survey, and like or dislike a post. Each method applies default
 * headers, sets a tag and host, and adds its parameters. It then wraps the base request in a
 * Vitality request typed to the response and calls configureRequest. Post and alert ids travel in
 * a parameter named id.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.dalsanor.dto.newsfeed.NewsFeedsDto;
import com.dalsanor.dto.newsfeed.SurveyResultDto;
import com.dalsanor.transport.request.VitalityPlainStringRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.network.tls.SecureRequestManager;
import app.net.request.BaseRequest;
import app.net.request.BasicRequest;
import app.net.request.CachedRequest;
import app.net.request.GetRequest;
import app.net.request.PagedRequestBuilder;

public class NewsFeedRequests extends ApiRequestHelper {
    public static Request<NewsFeedsDto> loadNewsFeed(Context context, int offset) {
        // The page size is fixed at 100 and the offset comes from the caller, so paging advances
        // by 100: offset 0 asks for the first 100 items and offset 100 for the next 100.
        BaseRequest request = new PagedRequestBuilder(context, context.getString(R.string.url_path_news_feeds_load));
        applyDefaultHeaders(request, context);
        request.setTag("LOAD_NEWSFEED");
        request.setHost("NEWS_FEED");
        request.addParam("limit", String.valueOf(100));
        request.addParam("offset", String.valueOf(offset));
        VitalityRequest<NewsFeedsDto> volleyRequest = new VitalityRequest<>(request, NewsFeedsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<SurveyResultDto> selectSurveyAnswer(Context context, long postId, long answerId) {
        // postId goes in id and answerId in answer_id, and the response is parsed into
        // SurveyResultDto.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_answer_survey));
        applyDefaultHeaders(request, context);
        request.setTag("SELECT_USER_ANSWER");
        request.setHost("NEWS_FEED");
        request.addParam("id", String.valueOf(postId));
        request.addParam("answer_id", String.valueOf(answerId));
        VitalityRequest<SurveyResultDto> volleyRequest = new VitalityRequest<>(request, SurveyResultDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<String> setPostLike(Context context, long postId, boolean like) {
        // The like flag picks both URL and tag. Both variants send only the post id and take the
        // response as a plain string rather than a DTO.
        BaseRequest request = new BasicRequest(context, context.getString(like ? R.string.url_path_news_feed_like : R.string.url_path_news_feed_dislike));
        applyDefaultHeaders(request, context);
        request.setTag(like ? "LIKE_POST" : "DISLIKE_POST");
        request.setHost("NEWS_FEED");
        request.addParam("id", String.valueOf(postId));
        VitalityPlainStringRequest volleyRequest = new VitalityPlainStringRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<NewsFeedsDto> getNewsFeedAlerts(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_news_feeds_alerts));
        applyDefaultHeaders(request, context);
        request.setTag("NEWSFEED_LOAD_ALERTS");
        request.setHost("NEWS_FEED");
        VitalityRequest<NewsFeedsDto> volleyRequest = new VitalityRequest<>(request, NewsFeedsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<NewsFeedsDto> deleteNewsFeedAlert(Context context, long alertId) {
        // Deleting an alert returns a NewsFeedsDto, the same type as the alert list.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_news_feeds_delete_alert));
        applyDefaultHeaders(request, context);
        request.addParam("id", String.valueOf(alertId));
        request.setTag("NEWSFEED_DELETE_ALERT");
        request.setHost("NEWS_FEED");
        VitalityRequest<NewsFeedsDto> volleyRequest = new VitalityRequest<>(request, NewsFeedsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }
}
