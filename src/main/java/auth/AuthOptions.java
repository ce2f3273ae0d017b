package auth;

/** Login options: the Base64-wrapped JSON token. */
public class AuthOptions {
    public String token;
}
