/*
 * Declares one static NamedKey labelled ResolutionAnchorProvider with the int 2.
 */
package unnamed;

public abstract class AnchorProviders {
    public static final NamedKey KEY = new NamedKey("ResolutionAnchorProvider", 2);
}
