package mn.slide.khaanbank;

/**
 * Declares no members; all behavior comes from the superclass.
 */
public final class ImageLoaderModule extends com.c.a.e.a_2 {
}
