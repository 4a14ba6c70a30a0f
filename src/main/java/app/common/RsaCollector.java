/*
 * Gathers data through MobileAPI for the given activity and configuration id, then parses the
 * returned JSON string into an RsaCollectionDto with Gson. buildProperties supplies the fixed
 * settings passed to the API.
 */
package app.common;

import android.app.Activity;

import com.google.gson.Gson;
import com.rsa.mobilesdk.sdk.MobileAPI;
import com.dalsanor.dto.thirdparty.RsaCollectionDto;

import java.util.Properties;

public class RsaCollector {
    
    public static final String TAG = "w";
    
    
    public static RsaCollectionDto collectRsaData(Activity ctx, int configurationId) {
        
        
        // The calls run in the order shown: the instance is obtained, d is called, the properties
        // are passed in, and c with no arguments returns the JSON text.
        MobileAPI api = MobileAPI.a(ctx);
        api.d();
        
        Properties properties = buildProperties(configurationId);
        api.c(properties);
        
        String startedMessage = TAG + ": Data collection started";
        String data = api.c();
        String completedMessage = TAG + " Data collection completed: " + data;
        
        Gson gson = new Gson();
        
        // A malformed string makes Gson throw JsonSyntaxException, which is not caught here.
        RsaCollectionDto rsaData = gson.fromJson(data, RsaCollectionDto.class);
        String parsedMessage = TAG + "Parsed data: " + rsaData;
        
        return rsaData;
    }
    
    
    public static Properties buildProperties(int configurationKey) {
        
        Properties properties = new Properties();
        // The configuration id becomes its decimal text; every other setting is a fixed string.
        properties.setProperty("Configuration-key", configurationKey + "");
        properties.setProperty("Timeout-key", "2");
        properties.setProperty("Best-location-age-key", "3");
        properties.setProperty("Max-location-age-key", "2");
        properties.setProperty("Add-timestamp-key", "1");
        properties.setProperty("Max-accuracy-key", "50");
        properties.setProperty("Hash-phone-number-key", "0");
        properties.setProperty("Use_safety_ney", "0");
        properties.setProperty("Poll-safety-net-result-time-key", "30000");
        properties.setProperty("Poll-safety-net-result-interval-key", "2000");
        
        return properties;
    }
}
