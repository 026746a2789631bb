/*
 * Shows a product's spec picker as a dialog that cannot be cancelled, and reports the chosen spec
 * key, quantity and unit price through DialogEvent. reader wires the close, Add and Buy buttons
 * and looks up the two FlowTagLayouts. showView then fills the header, builds one tag row per spec
 * group (one or two groups) and shows the dialog. Each tag selection rebuilds positionAll from the
 * stored per-group indices, looks up stock and price for that key through stockCount and
 * priceCount, clamps num to the stock and refreshes the labels. Add and Buy read this shared state
 * at click time, so they send whatever the last selection left in positionAll, num and priceAll.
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

class LHProductDetailsDialog(context: Context) : BaseDialog(context) {

    override fun getView(): Int {
        return R.layout.dialog_lh_product_details
    }

    /**
     * Tag row for the second spec group, set in reader and used only when the product has two
     * groups.
     */
    private var ftlNorm: FlowTagLayout? = null
    /**
     * Tag row for the first spec group, used in both the one-group and the two-group layout.
     */
    private var ftlTaste: FlowTagLayout? = null
    private var listener: DialogEvent? = null
    /**
     * Assigned only in the one-group and two-group branches of showView, so it stays uninitialised
     * for any other group count.
     */
    private lateinit var mTagAdapter: TagAdapter<String>
    /**
     * Assigned only in the two-group branch.
     */
    private lateinit var mTagAdapter1: TagAdapter<String>
    private var product: ProductDetailsEntity.Product? = null
    /**
     * Text of the selected value in the first and second group, shown together in tvGuide.
     */
    private var guide = ""
    private var guide1 = ""
    /**
     * Selected tag index per group, kept as a string so the two can be concatenated into
     * positionAll. "0" matches the first tag, which showView treats as the default.
     */
    private var position = "0"
    private var position1 = "0"
    /**
     * Key handed to stockCount, priceCount and the listener. It stays "" until showView handles a
     * product with one or two groups.
     */
    private var positionAll = ""
    /**
     * Results of stockCount and priceCount. They can hold the text "null" when the product has no
     * entry for the key.
     */
    private var stockAll = ""
    private var priceAll = ""
    /**
     * Quantity. showView does not reset it, so it carries over when the same dialog is shown
     * again.
     */
    private var num = 1

    override fun reader(context: Context?, view: View?) {
        // Back presses and outside taps do not close the dialog, so only llClose, Add or Buy
        // dismiss it.
        setCancelable(false)
        view?.findViewById<LinearLayout>(R.id.llClose)?.setOnClickListener {
            dismiss()
        }
        // num is 0 after a zero-stock selection has been clamped. In that case Add shows the
        // quantity prompt and keeps the dialog open.
        findViewById<TextView>(R.id.rlAdd).setOnClickListener {
            if (num > 0) {
                listener?.onAddShoppCart(positionAll,num.toString())
                dismiss()
            } else {
                EasyToast.DEFAULT.show("请输入数量")
            }
        }
        // priceAll is the unit price for the selected key, not the total shown in tvPrice.
        findViewById<TextView>(R.id.rlBuy).setOnClickListener {
            if (num > 0) {
                listener?.onBuy(positionAll,num.toString(),priceAll)
                dismiss()
            } else {
                EasyToast.DEFAULT.show("请输入数量")
            }
        }

        // showView reads these fields, so they must be looked up before it runs. If they are still
        // null, its ?. calls skip the tag setup without error.
        ftlNorm = view?.findViewById(R.id.ftlNorm)
        ftlTaste = view?.findViewById(R.id.ftlTaste)

    }

    /**
     * Add visibility is applied on every call. The rest runs only while the dialog is hidden, so a
     * call on an open dialog cannot replace the product, the listener or the tag rows.
     */
    @SuppressLint("SetTextI18n")
    fun showView(showCart: Boolean, product: ProductDetailsEntity.Product, listener: DialogEvent?) {
        if (showCart) {
            findViewById<TextView>(R.id.rlAdd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.rlAdd).visibility = View.GONE
        }
        if (!isShowing) {
            this.listener = listener
            this.product = product
            findViewById<TextView>(R.id.tvNum).text = num.toString()
            findViewById<TextView>(R.id.tvName).text = product.title ?:""
            Glide.with(context).load("http://shop.example/" + product.img).apply(
                RequestOptions().error(
                    R.drawable.zhanwei3
                ).dontAnimate()
            ).into(
                findViewById<ImageView>(
                    R.id.ivImg
                )
            )
            // A missing spec list counts as empty. With zero or more than two groups neither
            // branch runs, and the dialog opens with only the header and an unchanged positionAll.
            val list = product.spec?.spec ?: ArrayList()
            when (list.size) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility =View.GONE

                    findViewById<TextView>(R.id.tvSpec).text = list[0].title ?: ""
                    // The first value of the group is preselected, which matches the default key
                    // "0" set just below.
                    guide = list[0].value?.get(0).toString()
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                    //设置默认库存和价格
                    positionAll ="0"
                    // For key "0" this reads the _$0 stock entry.
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"

                    priceAll = priceCount(positionAll)
                    // The shown total is Arith.mul of the unit price and num. For example, a unit
                    // price of 12.5 and num 2 go in as 12.5 and 2.
                    findViewById<TextView>(R.id.tvPrice).text = Arith.mul(priceAll.toDouble(),num).toString()


                    mTagAdapter =
                        TagAdapter(
                            context, 0
                        )
                    ftlTaste?.setTagCheckedMode(1) //设置单选
                    ftlTaste?.setAdapter(mTagAdapter)
                    // Fills the adapter after it is attached to ftlTaste. Tag positions follow the
                    // order of list[0].value, and these are the indices the listener receives.
                    mTagAdapter.onlyAddAll(list[0].value ?:ArrayList())
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(
                            parent: FlowTagLayout?,
                            selectedList: MutableList<Int>?
                        ) {
                            // In single mode the list should hold one index. If it held more, each
                            // pass overwrites the state and the last index wins.
                            if (selectedList != null && selectedList.size > 0) {
                                for (index in selectedList) {
                                    guide = (list[0].value?.get(index)).toString()
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                                    // In the one-group layout the key is just the tag index. Tag 3
                                    // gives "3", which reads _$3. Tag 5 gives "5", which matches
                                    // no branch, so stock and price come back "".
                                    position = index.toString()
                                    positionAll =position
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    // Lowers the quantity to the stock of the new selection so it
                                    // never exceeds what is available. With zero stock, or none
                                    // listed for the key, num becomes 0, and Add and Buy then only
                                    // show the quantity prompt.
                                    if (num > (stockAll.toIntOrNull() ?: 0) || num == 0){
                                        num = minOf(maxOf(num, 1), (stockAll.toIntOrNull() ?: 0))
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = Arith.mul((priceAll.toDoubleOrNull() ?: 0.0),num).toString()
                                }
                            }
                        }
                    })

                }
                2 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility =View.VISIBLE

                    findViewById<TextView>(R.id.tvSpec).text = list[0].title ?: ""
                    findViewById<TextView>(R.id.tvSpec1).text = list[1].title ?: ""
                    guide = list[0].value?.get(0) ?: ""
                    guide1 = list[1].value?.get(0) ?: ""
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、$guide1”"
                    // The default two-group key "00" means the first tag in each row.
                    positionAll ="00"
                    position = "0"
                    position1 = "0"
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"

                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text = Arith.mul(priceAll.toDouble(),num).toString()

                    // This adapter shows list[0] in ftlTaste. The second adapter below shows
                    // list[1] in ftlNorm.
                    mTagAdapter =
                        TagAdapter(
                            context, 0
                        )
                    ftlTaste?.setTagCheckedMode(1) //设置单选
                    ftlTaste?.setAdapter(mTagAdapter)
                    mTagAdapter.onlyAddAll(list[0].value ?:ArrayList())
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(
                            parent: FlowTagLayout?,
                            selectedList: MutableList<Int>?
                        ) {
                            if (selectedList != null) {
                                for (index in selectedList) {
                                    guide = (list[0].value?.get(index)).toString()
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、$guide1”"
                                    position = index.toString()
                                    // The key is the first-group index followed by the
                                    // second-group index. First tag 1 with second tag 3 gives
                                    // "13", which reads _$13. The second-group position is kept
                                    // from the last ftlNorm selection.
                                    positionAll =position+position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    // Worked example: num 3 with stock "2" fails the first test (3
                                    // > 2), so num becomes minOf(maxOf(3,1),2) = 2. num 0 with
                                    // stock "5" takes the second test, so maxOf raises it to 1 and
                                    // minOf keeps 1, which restores a usable quantity after a
                                    // zero-stock pick.
                                    if (num > (stockAll.toIntOrNull() ?: 0) || num == 0){
                                        num = minOf(maxOf(num, 1), (stockAll.toIntOrNull() ?: 0))
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = Arith.mul((priceAll.toDoubleOrNull() ?: 0.0),num).toString()
                                }
                            }
                        }
                    })
                    mTagAdapter1 =
                        TagAdapter(
                            context, 0
                        )
                    ftlNorm?.setTagCheckedMode(1) //设置单选
                    ftlNorm?.setAdapter(mTagAdapter1)
                    mTagAdapter1.onlyAddAll(list[1].value ?:ArrayList())
                    // Changes only position1 and keeps position from the first row, so the key
                    // always combines both rows' latest picks.
                    ftlNorm?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(
                            parent: FlowTagLayout?,
                            selectedList: MutableList<Int>?
                        ) {
                            if (selectedList != null) {
                                for (index in selectedList) {
                                    // Falls back to "" for a missing value, whereas the first
                                    // row's toString would give the text "null".
                                    guide1 = (list[1].value?.get(index)) ?:""
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide、$guide1”"
                                    position1 = index.toString()
                                    positionAll =position+position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    if (num > (stockAll.toIntOrNull() ?: 0) || num == 0){
                                        num = minOf(maxOf(num, 1), (stockAll.toIntOrNull() ?: 0))
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text = Arith.mul((priceAll.toDoubleOrNull() ?: 0.0),num).toString()
                                }
                            }
                        }
                    })
                }
            }

            // Runs only after the labels, adapters and listeners are in place.
            show()
        }
    }

    /**
     * Maps a key to one fixed stock field. It covers the single digits 0 to 4 and every two-digit
     * pair whose digits are both 0 to 4, and any other key returns "". Because it calls toString
     * on a nullable value, a missing product, spec or entry yields the text "null", which the
     * listeners turn into 0 through toIntOrNull.
     */
    private fun stockCount(i: String): String {
        when(i){
            "0" -> return product?.spec?.stock?.`_$0`?.stock.toString()
            "1" -> return product?.spec?.stock?.`_$1`?.stock.toString()
            "2" -> return product?.spec?.stock?.`_$2`?.stock.toString()
            "3" -> return product?.spec?.stock?.`_$3`?.stock.toString()
            "4" -> return product?.spec?.stock?.`_$4`?.stock.toString()
            "00" -> return product?.spec?.stock?.`_$00`?.stock.toString()
            "01" -> return product?.spec?.stock?.`_$01`?.stock.toString()
            "02" -> return product?.spec?.stock?.`_$02`?.stock.toString()
            "03" -> return product?.spec?.stock?.`_$03`?.stock.toString()
            "04" -> return product?.spec?.stock?.`_$04`?.stock.toString()
            "10" -> return product?.spec?.stock?.`_$10`?.stock.toString()
            "11" -> return product?.spec?.stock?.`_$11`?.stock.toString()
            "12" -> return product?.spec?.stock?.`_$12`?.stock.toString()
            "13" -> return product?.spec?.stock?.`_$13`?.stock.toString()
            "14" -> return product?.spec?.stock?.`_$14`?.stock.toString()
            "20" -> return product?.spec?.stock?.`_$20`?.stock.toString()
            "21" -> return product?.spec?.stock?.`_$21`?.stock.toString()
            "22" -> return product?.spec?.stock?.`_$22`?.stock.toString()
            "23" -> return product?.spec?.stock?.`_$23`?.stock.toString()
            "24" -> return product?.spec?.stock?.`_$24`?.stock.toString()
            "30" -> return product?.spec?.stock?.`_$30`?.stock.toString()
            "31" -> return product?.spec?.stock?.`_$31`?.stock.toString()
            "32" -> return product?.spec?.stock?.`_$32`?.stock.toString()
            "33" -> return product?.spec?.stock?.`_$33`?.stock.toString()
            "34" -> return product?.spec?.stock?.`_$34`?.stock.toString()
            "40" -> return product?.spec?.stock?.`_$40`?.stock.toString()
            "41" -> return product?.spec?.stock?.`_$41`?.stock.toString()
            "42" -> return product?.spec?.stock?.`_$42`?.stock.toString()
            "43" -> return product?.spec?.stock?.`_$43`?.stock.toString()
            "44" -> return product?.spec?.stock?.`_$44`?.stock.toString()
        }
        return ""
    }

    private fun priceCount(i: String): String {
        when(i){
            "0" -> return product?.spec?.price?.`_$0`?.price.toString()
            "1" -> return product?.spec?.price?.`_$1`?.price.toString()
            "2" -> return product?.spec?.price?.`_$2`?.price.toString()
            "3" -> return product?.spec?.price?.`_$3`?.price.toString()
            "4" -> return product?.spec?.price?.`_$4`?.price.toString()
            "00" -> return product?.spec?.price?.`_$00`?.price.toString()
            "01" -> return product?.spec?.price?.`_$01`?.price.toString()
            "02" -> return product?.spec?.price?.`_$02`?.price.toString()
            "03" -> return product?.spec?.price?.`_$03`?.price.toString()
            "04" -> return product?.spec?.price?.`_$04`?.price.toString()
            "10" -> return product?.spec?.price?.`_$10`?.price.toString()
            "11" -> return product?.spec?.price?.`_$11`?.price.toString()
            "12" -> return product?.spec?.price?.`_$12`?.price.toString()
            "13" -> return product?.spec?.price?.`_$13`?.price.toString()
            "14" -> return product?.spec?.price?.`_$14`?.price.toString()
            "20" -> return product?.spec?.price?.`_$20`?.price.toString()
            "21" -> return product?.spec?.price?.`_$21`?.price.toString()
            "22" -> return product?.spec?.price?.`_$22`?.price.toString()
            "23" -> return product?.spec?.price?.`_$23`?.price.toString()
            "24" -> return product?.spec?.price?.`_$24`?.price.toString()
            "30" -> return product?.spec?.price?.`_$30`?.price.toString()
            "31" -> return product?.spec?.price?.`_$31`?.price.toString()
            "32" -> return product?.spec?.price?.`_$32`?.price.toString()
            "33" -> return product?.spec?.price?.`_$33`?.price.toString()
            "34" -> return product?.spec?.price?.`_$34`?.price.toString()
            "40" -> return product?.spec?.price?.`_$40`?.price.toString()
            "41" -> return product?.spec?.price?.`_$41`?.price.toString()
            "42" -> return product?.spec?.price?.`_$42`?.price.toString()
            "43" -> return product?.spec?.price?.`_$43`?.price.toString()
            "44" -> return product?.spec?.price?.`_$44`?.price.toString()
        }
        return ""
    }

    /**
     * Receives the outcome of Add and Buy. spec is the positionAll key, for example "13", and num
     * is the quantity as a decimal string.
     */
    interface DialogEvent {
        fun onAddShoppCart(spec: String, num: String)
        fun onBuy( spec: String,num: String, price:String)
    }

}
