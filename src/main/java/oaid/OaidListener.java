package oaid;

/** Receives an OAID. */
public interface OaidListener {
    void onOaidReceived(String value);
}
