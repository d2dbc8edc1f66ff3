package weblogic.sca.api;

/**
 * A binding of an SCA reference or service
 */
public interface ScaBinding {
}
