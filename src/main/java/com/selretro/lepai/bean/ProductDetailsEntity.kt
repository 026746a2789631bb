package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The whole object graph goes through Java serialization, so every nested type below must also
 * implement Serializable. Otherwise writing it throws NotSerializableException.
 */
class ProductDetailsEntity : BaseResult() , Serializable{

    /**
     * Null when the response carries no data object; read it with a null check.
     */
    var data: DataBean? = null

    class DataBean(
        var cart_num: Int = 0,
        var good_info: Product? = null,
        var is_collect: Int = 0
    ): Serializable

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson builds
     * the object through it, which leaves to_type at 1 and sale_num at 0 when the response omits
     * those keys.
     */
    class Product(
        var content: String? = null,
        var id: String? = null,
        var img: String? = null,
        var imgs: List<String>? = null,
        var original_price: String? = null,
        var price: String? = null,
        var sale_num: Int = 0,
        var shop_tel: String? = null,
        var shop_title: String? = null,
        var shop_user_id: String? = null,
        var spec: SpecBeanX? = null,
        var sub_title: String? = null,
        var title: String? = null,
        var to_type: Int=1
    ): Serializable

    /**
     * Any of these four can be null when its key is missing from the response.
     */
    class SpecBeanX(
        var line_price: LinePriceBean? = null,
        var price: PriceBean? = null,
        var stock: StockBean? = null,
        var spec: List<SpecBean>? = null
    ): Serializable

    class PriceBean(
         @SerializedName("0") var `_$0`: PriceBeanX? = null,
         @SerializedName("00") var `_$00`: PriceBeanX? = null,
         @SerializedName("01") var `_$01`: PriceBeanX? = null,
         @SerializedName("02") var `_$02`: PriceBeanX? = null,
         @SerializedName("03") var `_$03`: PriceBeanX? = null,
         @SerializedName("04") var `_$04`: PriceBeanX? = null,
         @SerializedName("1") var `_$1`: PriceBeanX? = null,
         @SerializedName("10") var `_$10`: PriceBeanX? = null,
         @SerializedName("11") var `_$11`: PriceBeanX? = null,
         @SerializedName("12") var `_$12`: PriceBeanX? = null,
         @SerializedName("13") var `_$13`: PriceBeanX? = null,
         @SerializedName("14") var `_$14`: PriceBeanX? = null,
         @SerializedName("2") var `_$2`: PriceBeanX? = null,
         @SerializedName("20") var `_$20`: PriceBeanX? = null,
         @SerializedName("21") var `_$21`: PriceBeanX? = null,
         @SerializedName("22") var `_$22`: PriceBeanX? = null,
         @SerializedName("23") var `_$23`: PriceBeanX? = null,
         @SerializedName("24") var `_$24`: PriceBeanX? = null,
         @SerializedName("3") var `_$3`: PriceBeanX? = null,
         @SerializedName("30") var `_$30`: PriceBeanX? = null,
         @SerializedName("31") var `_$31`: PriceBeanX? = null,
         @SerializedName("32") var `_$32`: PriceBeanX? = null,
         @SerializedName("33") var `_$33`: PriceBeanX? = null,
         @SerializedName("34") var `_$34`: PriceBeanX? = null,
         @SerializedName("4") var `_$4`: PriceBeanX? = null,
         @SerializedName("40") var `_$40`: PriceBeanX? = null,
         @SerializedName("41") var `_$41`: PriceBeanX? = null,
         @SerializedName("42") var `_$42`: PriceBeanX? = null,
         @SerializedName("43") var `_$43`: PriceBeanX? = null,
         @SerializedName("44") var `_$44`: PriceBeanX? = null
    ): Serializable {
        class PriceBeanX(
            var price: String? = null
        ): Serializable
    }

    /**
     * Keeps the same key set as PriceBean and LinePriceBean, so all three can be read with the
     * same key. A key added to one class needs adding to the other two.
     */
    class StockBean(
        @SerializedName("0") var `_$0`: StockBeanX? = null,
        @SerializedName("00") var `_$00`: StockBeanX? = null,
        @SerializedName("01") var `_$01`: StockBeanX? = null,
        @SerializedName("02") var `_$02`: StockBeanX? = null,
        @SerializedName("03") var `_$03`: StockBeanX? = null,
        @SerializedName("04") var `_$04`: StockBeanX? = null,
        @SerializedName("1") var `_$1`: StockBeanX? = null,
        @SerializedName("10") var `_$10`: StockBeanX? = null,
        @SerializedName("11") var `_$11`: StockBeanX? = null,
        @SerializedName("12") var `_$12`: StockBeanX? = null,
        @SerializedName("13") var `_$13`: StockBeanX? = null,
        @SerializedName("14") var `_$14`: StockBeanX? = null,
        @SerializedName("2") var `_$2`: StockBeanX? = null,
        @SerializedName("20") var `_$20`: StockBeanX? = null,
        @SerializedName("21") var `_$21`: StockBeanX? = null,
        @SerializedName("22") var `_$22`: StockBeanX? = null,
        @SerializedName("23") var `_$23`: StockBeanX? = null,
        @SerializedName("24") var `_$24`: StockBeanX? = null,
        @SerializedName("3") var `_$3`: StockBeanX? = null,
        @SerializedName("30") var `_$30`: StockBeanX? = null,
        @SerializedName("31") var `_$31`: StockBeanX? = null,
        @SerializedName("32") var `_$32`: StockBeanX? = null,
        @SerializedName("33") var `_$33`: StockBeanX? = null,
        @SerializedName("34") var `_$34`: StockBeanX? = null,
        @SerializedName("4") var `_$4`: StockBeanX? = null,
        @SerializedName("40") var `_$40`: StockBeanX? = null,
        @SerializedName("41") var `_$41`: StockBeanX? = null,
        @SerializedName("42") var `_$42`: StockBeanX? = null,
        @SerializedName("43") var `_$43`: StockBeanX? = null,
        @SerializedName("44") var `_$44`: StockBeanX? = null
    ): Serializable {
        class StockBeanX(
            var stock: String? = null
        ): Serializable
    }

    /**
     * Same key list as PriceBean; the two must change together.
     */
    class LinePriceBean(
        @SerializedName("0") var `_$0`: LinePriceBeanX? = null,
        @SerializedName("00") var `_$00`: LinePriceBeanX? = null,
        @SerializedName("01") var `_$01`: LinePriceBeanX? = null,
        @SerializedName("02") var `_$02`: LinePriceBeanX? = null,
        @SerializedName("03") var `_$03`: LinePriceBeanX? = null,
        @SerializedName("04") var `_$04`: LinePriceBeanX? = null,
        @SerializedName("1") var `_$1`: LinePriceBeanX? = null,
        @SerializedName("10") var `_$10`: LinePriceBeanX? = null,
        @SerializedName("11") var `_$11`: LinePriceBeanX? = null,
        @SerializedName("12") var `_$12`: LinePriceBeanX? = null,
        @SerializedName("13") var `_$13`: LinePriceBeanX? = null,
        @SerializedName("14") var `_$14`: LinePriceBeanX? = null,
        @SerializedName("2") var `_$2`: LinePriceBeanX? = null,
        @SerializedName("20") var `_$20`: LinePriceBeanX? = null,
        @SerializedName("21") var `_$21`: LinePriceBeanX? = null,
        @SerializedName("22") var `_$22`: LinePriceBeanX? = null,
        @SerializedName("23") var `_$23`: LinePriceBeanX? = null,
        @SerializedName("24") var `_$24`: LinePriceBeanX? = null,
        @SerializedName("3") var `_$3`: LinePriceBeanX? = null,
        @SerializedName("30") var `_$30`: LinePriceBeanX? = null,
        @SerializedName("31") var `_$31`: LinePriceBeanX? = null,
        @SerializedName("32") var `_$32`: LinePriceBeanX? = null,
        @SerializedName("33") var `_$33`: LinePriceBeanX? = null,
        @SerializedName("34") var `_$34`: LinePriceBeanX? = null,
        @SerializedName("4") var `_$4`: LinePriceBeanX? = null,
        @SerializedName("40") var `_$40`: LinePriceBeanX? = null,
        @SerializedName("41") var `_$41`: LinePriceBeanX? = null,
        @SerializedName("42") var `_$42`: LinePriceBeanX? = null,
        @SerializedName("43") var `_$43`: LinePriceBeanX? = null,
        @SerializedName("44") var `_$44`: LinePriceBeanX? = null
    ): Serializable {
        class LinePriceBeanX(
            var line_price: String? = null
        ): Serializable
    }

    /**
     * value is null, not empty, when the key is absent.
     */
    class SpecBean(
        var title: String? = null,
        var value: List<String>? = null
    ): Serializable
}
