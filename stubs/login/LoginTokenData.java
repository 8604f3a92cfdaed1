// Stand-in for the login plugin's token data: the access token as a map the channel can carry.
package login;

import com.facebook.AccessToken;
import java.util.HashMap;

public class LoginTokenData extends HashMap<String, Object> {
    public LoginTokenData(AccessToken token) {
        put("token", token.token);
        put("userId", token.userId);
    }
}
