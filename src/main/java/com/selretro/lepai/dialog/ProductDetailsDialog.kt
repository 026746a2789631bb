/*
 * Shows a dialog where the user picks up to two product spec values, sets a quantity, and then
 * adds to cart or buys through a DialogEvent callback. reader wires the fixed buttons and looks up
 * the two tag layouts. showView then fills in the product, builds the tag adapters and opens the
 * dialog; if ftlNorm or ftlTaste is still null, the ?. calls skip tag setup for that layout. Each
 * selection rebuilds the string key positionAll from the chosen indices, and stockCount and
 * priceCount turn that key into stockAll and priceAll. The quantity buttons and both callbacks
 * then read those shared fields, so they always act on the most recent selection.
 */
package com.selretro.lepai.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.adapter.TagAdapter
import com.selretro.lepai.base.BaseDialog
import com.selretro.lepai.bean.ProductDetailsEntity
import com.selretro.lepai.tools.Arith
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.view.FlowTagLayout
import com.selretro.lepai.view.OnTagSelectListener

import java.util.ArrayList

/**
 * Holds all selection state in mutable fields shared between the button handlers set up in reader
 * and the tag listeners set up in showView.
 */
class ProductDetailsDialog(context: Context) : BaseDialog(context) {
    /**
     * Set only in showView, and only when the dialog is not already showing, so the buttons report
     * to the listener of the last show.
     */
    private var listener: DialogEvent? = null
    private var product: ProductDetailsEntity.Product? = null
    private lateinit var mTagAdapter: TagAdapter<String>
    private lateinit var mTagAdapter1: TagAdapter<String>
    /**
     * Display text of the chosen value of each spec, used to build the "selected" line in tvGuide.
     */
    private var guide: String = ""
    private var guide1: String = ""
    /**
     * Selected indices kept as strings so they can be joined directly into positionAll, for
     * example "2" + "1" = "21".
     */
    private var position: String = "0"
    private var position1: String = "0"
    /**
     * Lookup key for stockCount and priceCount, and also the spec value passed to both callbacks.
     * It stays "" until showView handles a product with one or two specs.
     */
    private var positionAll: String = ""
    private var stockAll: String = ""
    private var priceAll: String = ""
    /**
     * Chosen quantity. It is reset to 1 by showView and can drop to 0 when a selection's stock is
     * clamped to zero.
     */
    private var num = 1

    /**
     * Sets up handlers that read shared state at click time rather than at setup time, so they use
     * whatever showView and the tag listeners last stored.
     */
    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        // Tapping the root layout is the only dismiss path set up here, because back and
        // outside-touch cancelling are turned off just above.
        view?.findViewById<LinearLayout>(R.id.llRoot)?.setOnClickListener {
            dismiss()
        }
        // Add to cart sends the current key and quantity. A quantity of 0, reachable after
        // clamping to zero stock, is refused with a toast and the dialog stays open.
        findViewById<TextView>(R.id.rlAdd).setOnClickListener {
            if (num > 0) {
                listener?.onAddShoppCart(positionAll, num.toString())
                dismiss()
            } else {
                EasyToast.DEFAULT.show("请输入数量")
            }
        }
        // Buy also passes priceAll, which is the unit price for the key, not the total shown in
        // tvPrice.
        findViewById<TextView>(R.id.rlBuy).setOnClickListener {
            if (num > 0) {
                listener?.onBuy(positionAll, num.toString(), priceAll)
                dismiss()
            } else {
                EasyToast.DEFAULT.show("请输入数量")
            }
        }
        // Stores the tag layouts in fields so showView can attach adapters to them. ftlTaste
        // carries the first spec and ftlNorm the second.
        ftlNorm = view?.findViewById(R.id.ftlNorm) as FlowTagLayout?
        ftlTaste = view?.findViewById(R.id.ftlTaste) as FlowTagLayout?

        findViewById<TextView>(R.id.ivLess).setOnClickListener {
            // Lower bound is 1. The total is recomputed from the unit price and the new quantity,
            // and shown with a currency prefix.
            if (num > 1) {
                num--
                findViewById<TextView>(R.id.tvNum).text = num.toString()
                findViewById<TextView>(R.id.tvPrice).text = "￥" + Arith.mul(priceAll.toDouble(), num)
            } else {
                EasyToast.DEFAULT.show("不能再少了")
            }
        }
        findViewById<TextView>(R.id.ivPlus).setOnClickListener {
            // The upper bound is the stock for the current key. A stock of "null" or "" counts as
            // 0, so plus is refused. With stock "5" and num 5, the tap is refused because 5 < 5 is
            // false.
            if (num < (stockAll.toDoubleOrNull() ?: 0.0)) {
                num++
                findViewById<TextView>(R.id.tvNum).text = num.toString()
                findViewById<TextView>(R.id.tvPrice).text = "￥" + Arith.mul(priceAll.toDouble(), num)
            } else {
                EasyToast.DEFAULT.show("库存不足")
            }
        }
    }

    override fun getView(): Int {
        return R.layout.dialog_product_details
    }

    /**
     * Needs the product's spec list to have one or two entries for the spec rows, key, stock and
     * price to be set. Other sizes leave those views and fields as they were.
     */
    @SuppressLint("SetTextI18n")
    fun showView(showCart: Boolean, product: ProductDetailsEntity.Product, listener: DialogEvent?) {

        // Runs even when the dialog is already showing, so a repeat call can toggle the add button
        // without reloading the product.
        if (showCart) {
            findViewById<TextView>(R.id.rlAdd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.rlAdd).visibility = View.GONE
        }
        // A call made while the dialog is open does not replace the product, listener or quantity.
        if (!isShowing) {
            this.listener = listener
            this.product = product
            // num is reset on each show, so a reopened dialog starts from a quantity of 1.
            num = 1
            findViewById<TextView>(R.id.tvNum).text = num.toString()
            findViewById<TextView>(R.id.tvName).text = product.title ?: ""
            // Loads the product image from a fixed base address joined with product.img, and falls
            // back to a placeholder drawable on error.
            Glide.with(context).load("http://shop.example/" + product.img)
                    .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivImg))
            // A missing spec block is treated as an empty list, which matches neither branch
            // below.
            var specBeans: List<ProductDetailsEntity.SpecBean> = product.spec?.spec
                    ?: ArrayList()
            // Branches on the spec count. For 0 or 3 or more specs no branch runs, so positionAll,
            // stockAll and priceAll keep values from an earlier show, or "" on a first show.
            when (specBeans.size) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSpec).text = specBeans[0].title ?: ""
                    // The first value is preselected. toString on a missing value list yields the
                    // text "null" rather than failing.
                    guide = specBeans[0].value?.get(0).toString()
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                    // With a single spec, the key is just the selected index, so the first value
                    // maps to "0".
                    positionAll = "0"
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存$stockAll" + "件"
                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text = (Arith.mul(priceAll.toDouble(), num)).toString()
                    // Builds a fresh adapter on each show, so tags from a previously shown product
                    // are not reused.
                    mTagAdapter = TagAdapter(context, 0)
                    ftlTaste?.setTagCheckedMode(1)
                    ftlTaste?.setAdapter(mTagAdapter)
                    mTagAdapter.onlyAddAll(specBeans[0].value ?: ArrayList())
                    // Each selection rewrites the key, stock, quantity and price. If several
                    // indices arrive, the loop applies them in turn, so the last one wins.
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: MutableList<Int>?) {
                            if (selectedList != null && selectedList.isNotEmpty()) {
                                for (i in selectedList) {
                                    guide = specBeans[0].value?.get(i).toString()
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                                    position = i.toString()
                                    positionAll = position
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存$stockAll" + "件"
                                    // Clamps the quantity to the newly selected variant's stock.
                                    // With a stock of 0, or none listed for the key, num becomes 0
                                    // and both buttons then refuse with a toast.
                                    if (num > (stockAll.toIntOrNull() ?: 0)) {
                                        num = (stockAll.toIntOrNull() ?: 0)
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = (Arith.mul((priceAll.toDoubleOrNull() ?: 0.0), num)).toString()
                                }
                            }
                        }
                    })
                }
                // With two specs, the key is the first spec's index followed by the second's,
                // built as string concatenation.
                2 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSpec).text = specBeans[0].title ?: ""
                    findViewById<TextView>(R.id.tvSpec1).text = specBeans[1].title ?: ""
                    guide = specBeans[0].value?.get(0) ?: ""
                    guide1 = specBeans[1].value?.get(0) ?: ""
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、${guide1}”"
                    // Both specs start at their first value, and position and position1 are reset to
                    // "0", so this key matches what the listeners later build.
                    position = "0"
                    position1 = "0"
                    positionAll = "00"
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存$stockAll" + "件"
                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text = (Arith.mul(priceAll.toDouble(), num)).toString()
                    mTagAdapter = TagAdapter(context, 0)
                    ftlTaste?.setTagCheckedMode(1)
                    ftlTaste?.setAdapter(mTagAdapter)
                    mTagAdapter.onlyAddAll(specBeans[0].value ?: ArrayList())
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: MutableList<Int>?) {
                            if (selectedList != null) {
                                for (i in selectedList) {
                                    guide = specBeans[0].value?.get(i).toString()
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、${guide1}”"
                                    position = i.toString()
                                    // Example: third value of the first spec (i = 2) with the
                                    // second spec at index 1 gives "21". An index of 5 or more
                                    // yields a key with no mapping, so stock becomes "", num is
                                    // clamped to 0, and the price is 0.0.
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存$stockAll" + "件"
                                    if (num > (stockAll.toIntOrNull() ?: 0)) {
                                        num = (stockAll.toIntOrNull() ?: 0)
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = (Arith.mul((priceAll.toDoubleOrNull() ?: 0.0), num)).toString()
                                }
                            }
                        }
                    })
                    // Second spec row, mirroring the first. It only changes position1 and guide1,
                    // then rebuilds the same combined key.
                    mTagAdapter1 = TagAdapter(context, 0)
                    ftlNorm?.setTagCheckedMode(1)
                    ftlNorm?.setAdapter(mTagAdapter1)
                    mTagAdapter1.onlyAddAll(specBeans[1].value ?: ArrayList())
                    ftlNorm?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: MutableList<Int>?) {
                            if (selectedList != null) {
                                for (i in selectedList) {
                                    // Unlike the first spec's listener, a missing value list gives
                                    // "" here instead of "null".
                                    guide1 = specBeans[1].value?.get(i) ?: ""
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、${guide1}”"
                                    position1 = i.toString()
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存$stockAll" + "件"
                                    if (num > (stockAll.toIntOrNull() ?: 0)) {
                                        num = (stockAll.toIntOrNull() ?: 0)
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = (Arith.mul((priceAll.toDoubleOrNull() ?: 0.0),num)).toString()
                                }
                            }
                        }
                    })
                }
            }

            // Opens the dialog only after all fields and views are filled, so the first frame
            // already shows the default selection.
            show()
        }
    }

    /**
     * Declared after use but assigned in reader. Null until then, which makes the tag setup in
     * showView a no-op.
     */
    private var ftlNorm: FlowTagLayout? = null
    private var ftlTaste: FlowTagLayout? = null

    // The key is the selected index of the first spec, followed by the second spec's index when there are two.
    private fun stockCount(i: String): String {
        return when (i) {
            "0" -> (product?.spec?.stock?.`_$0`?.stock).toString()
            "1" -> (product?.spec?.stock?.`_$1`?.stock).toString()
            "2" -> (product?.spec?.stock?.`_$2`?.stock).toString()
            "3" -> (product?.spec?.stock?.`_$3`?.stock).toString()
            "4" -> (product?.spec?.stock?.`_$4`?.stock).toString()

            "00" -> (product?.spec?.stock?.`_$00`?.stock).toString()
            "01" -> (product?.spec?.stock?.`_$01`?.stock).toString()
            "02" -> (product?.spec?.stock?.`_$02`?.stock).toString()
            "03" -> (product?.spec?.stock?.`_$03`?.stock).toString()
            "04" -> (product?.spec?.stock?.`_$04`?.stock).toString()

            "10" -> (product?.spec?.stock?.`_$10`?.stock).toString()
            "11" -> (product?.spec?.stock?.`_$11`?.stock).toString()
            "12" -> (product?.spec?.stock?.`_$12`?.stock).toString()
            "13" -> (product?.spec?.stock?.`_$13`?.stock).toString()
            "14" -> (product?.spec?.stock?.`_$14`?.stock).toString()


            "20" -> (product?.spec?.stock?.`_$20`?.stock).toString()
            "21" -> (product?.spec?.stock?.`_$21`?.stock).toString()
            "22" -> (product?.spec?.stock?.`_$22`?.stock).toString()
            "23" -> (product?.spec?.stock?.`_$23`?.stock).toString()
            "24" -> (product?.spec?.stock?.`_$24`?.stock).toString()

            "30" -> (product?.spec?.stock?.`_$30`?.stock).toString()
            "31" -> (product?.spec?.stock?.`_$31`?.stock).toString()
            "32" -> (product?.spec?.stock?.`_$32`?.stock).toString()
            "33" -> (product?.spec?.stock?.`_$33`?.stock).toString()
            "34" -> (product?.spec?.stock?.`_$34`?.stock).toString()


            "40" -> (product?.spec?.stock?.`_$40`?.stock).toString()
            "41" -> (product?.spec?.stock?.`_$41`?.stock).toString()
            "42" -> (product?.spec?.stock?.`_$42`?.stock).toString()
            "43" -> (product?.spec?.stock?.`_$43`?.stock).toString()
            "44" -> (product?.spec?.stock?.`_$44`?.stock).toString()
            else -> ""
        }
    }

    /**
     * Same key scheme as stockCount but reads prices. The result becomes priceAll and goes
     * unchanged into onBuy. An unknown key gives "", and a missing entry gives "null".
     */
    private fun priceCount(i: String): String {
        return when (i) {
            "0" -> (product?.spec?.price?.`_$0`?.price).toString()
            "1" -> (product?.spec?.price?.`_$1`?.price).toString()
            "2" -> (product?.spec?.price?.`_$2`?.price).toString()
            "3" -> (product?.spec?.price?.`_$3`?.price).toString()
            "4" -> (product?.spec?.price?.`_$4`?.price).toString()

            "00" -> (product?.spec?.price?.`_$00`?.price).toString()
            "01" -> (product?.spec?.price?.`_$01`?.price).toString()
            "02" -> (product?.spec?.price?.`_$02`?.price).toString()
            "03" -> (product?.spec?.price?.`_$03`?.price).toString()
            "04" -> (product?.spec?.price?.`_$04`?.price).toString()

            "10" -> (product?.spec?.price?.`_$10`?.price).toString()
            "11" -> (product?.spec?.price?.`_$11`?.price).toString()
            "12" -> (product?.spec?.price?.`_$12`?.price).toString()
            "13" -> (product?.spec?.price?.`_$13`?.price).toString()
            "14" -> (product?.spec?.price?.`_$14`?.price).toString()


            "20" -> (product?.spec?.price?.`_$20`?.price).toString()
            "21" -> (product?.spec?.price?.`_$21`?.price).toString()
            "22" -> (product?.spec?.price?.`_$22`?.price).toString()
            "23" -> (product?.spec?.price?.`_$23`?.price).toString()
            "24" -> (product?.spec?.price?.`_$24`?.price).toString()

            "30" -> (product?.spec?.price?.`_$30`?.price).toString()
            "31" -> (product?.spec?.price?.`_$31`?.price).toString()
            "32" -> (product?.spec?.price?.`_$32`?.price).toString()
            "33" -> (product?.spec?.price?.`_$33`?.price).toString()
            "34" -> (product?.spec?.price?.`_$34`?.price).toString()

            "40" -> (product?.spec?.price?.`_$40`?.price).toString()
            "41" -> (product?.spec?.price?.`_$41`?.price).toString()
            "42" -> (product?.spec?.price?.`_$42`?.price).toString()
            "43" -> (product?.spec?.price?.`_$43`?.price).toString()
            "44" -> (product?.spec?.price?.`_$44`?.price).toString()
            else -> ""
        }
    }

    /**
     * Callback for the two action buttons. spec is the positionAll key, num is the quantity as
     * text, and price is the unit price text for that key.
     */
    interface DialogEvent {
        fun onAddShoppCart(spec: String, num: String)
        fun onBuy(spec: String, num: String, price: String)
    }
}
