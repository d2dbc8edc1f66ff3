package weblogic.sca.api;

/**
 * The SCA engine
 */
public interface ScaEngine {
}
