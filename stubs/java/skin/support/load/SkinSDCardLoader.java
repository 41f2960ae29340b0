/*
 * Stand-in for skin-support's skin.support.load.SkinSDCardLoader (the skin-support library is
 * not served by Maven Central): a loader of skins kept as files, found by the path a subclass
 * gives; it registers itself with SkinCompatManager for its type when created.
 */
package skin.support.load;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import skin.support.SkinCompatManager;

public abstract class SkinSDCardLoader {

    protected SkinSDCardLoader() {
        SkinCompatManager.getInstance().addStrategy(this);
    }

    /** The strategy number loadSkin is called with for this loader. */
    public abstract int getType();

    /** Where the skin file named skinName lies. */
    protected abstract String getSkinPath(Context context, String skinName);

    /**
     * The skin's name when its file is there, else null.
     */
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        // Only checks that the file exists; skin-support loads resources from it.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return skinName;
    }
}
