// Stand-in for the RongCloud IM customer-service visitor profile: not the real library.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private final String nickName;
    private final String portraitUrl;

    private CSCustomServiceInfo(Builder builder) {
        this.nickName = builder.nickName;
        this.portraitUrl = builder.portraitUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Only a nickname and a portrait URL can be set here, while RongCloud's builder also takes
     * other visitor fields.
     */
    public static class Builder {
        private String nickName;
        private String portraitUrl;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder portraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
