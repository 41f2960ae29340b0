/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatSupportable (the skin-support
 * library is not served by Maven Central): a view that can draw itself again in the current
 * skin.
 */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
