package weblogic.sca.api;

/**
 * A loaded SCA component
 */
public interface ScaComponentModel {
}
