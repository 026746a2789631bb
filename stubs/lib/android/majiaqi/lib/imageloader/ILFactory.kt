// Replacement of the maker's base library (android.majiaqi.lib, not published): hands out the image loader.
package android.majiaqi.lib.imageloader

object ILFactory {
    private val loader: ILoader = GlideLoader()

    fun getLoader(): ILoader = loader
}
