package admanager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class PostRequest extends StringRequest {

    private static final String ARGUMENT_POSTDATA = "postData";

    private static final int TIMEOUT = 60000;
    private static final int RETRIES = 1;
    
    /**
     * Volley adds timeout times multiplier on every retry, so with 1f the 60000 ms timeout doubles
     * for the one retry (60 s, then 120 s). The policy counts its retries, so each request has its own.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT, RETRIES, 1f);

    private String postData;

    public PostRequest(String url, Response.Listener<String> listener, Response.ErrorListener error, String postData) {
        this(url, listener, error, postData ,null);
    }

    public PostRequest(String url, Response.Listener<String> listener, Response.ErrorListener error, String postData, Object tag) {
        super(Method.POST, url, listener, error);
        this.postData = postData;
        this.setTag(tag);
        setRetryPolicy(retryPolicy);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put(ARGUMENT_POSTDATA, postData);
        return params;
    }
}
