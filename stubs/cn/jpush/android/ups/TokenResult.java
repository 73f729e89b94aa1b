// Stand-in for the JPush SDK (not the real SDK): the outcome of a push registration.
// A return code of 0 means registered; any other code means it failed and the token is null.
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;
    private final int actionType;

    TokenResult(String token, int returnCode, int actionType) {
        this.token = token;
        this.returnCode = returnCode;
        this.actionType = actionType;
    }

    public String getToken() {
        return token;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getActionType() {
        return actionType;
    }
}
