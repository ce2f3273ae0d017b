package fusion;

/** STS credentials read from the login token. */
public class StsCredentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String stsToken;
    public String bizToken;
}
