/*
 * Mutable bean describing a push user: unique ID, nickname, user type, numeric user ID,
 * environment, device token and a subscribed flag. Every field starts null except subscribed,
 * which starts false. Each field has a plain getter and setter with no checks.
 */
package push.model;

public final class PushUser {
    private String uniqueId;
    private String nickname;
    private String userType;
    /**
     * userId is an Integer, kept separate from the string uniqueId.
     */
    private Integer userId;
    private String environment;
    /**
     * Boxed, so setSubscribed(null) is accepted and getSubscribed then returns null rather than
     * false.
     */
    private Boolean subscribed = false;

    public final String getEnvironment() {
        return this.environment;
    }

    public final void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public final void setUserId(Integer userId) {
        this.userId = userId;
    }

    public final void setEnvironment(String environment) {
        this.environment = environment;
    }

    public final String getUserType() {
        return this.userType;
    }

    public final void setUserType(String userType) {
        this.userType = userType;
    }

    public final Integer getUserId() {
        return this.userId;
    }

    private String deviceToken;

    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public final String getDeviceToken() {
        return this.deviceToken;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final Boolean getSubscribed() {
        return this.subscribed;
    }
}
