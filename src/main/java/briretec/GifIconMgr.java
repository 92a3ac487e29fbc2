package briretec;

/**
 * Manager of the GIF icons that lie in a resource folder beside a class.
 */
public class GifIconMgr {
    private Class<?> iOwner = null;
    private String iFolder = null;

    /**
     * Construct icon manager.
     * @param owner class beside which the folder lies.
     * @param folder resource folder of the icons.
     */
    public GifIconMgr(Class<?> owner, String folder) {
        iOwner = owner;
        iFolder = folder;
    }
}
