/*
 * Shows a bottom-anchored dialog where the user picks a product spec combination and a quantity,
 * then passes them to a caller-supplied callback as an add-to-cart or a pay action. reader sets up
 * the spec list and the click handlers once. show must then be called to store the product and
 * callback that those handlers read, and to route the adapter's selections into specInfo. specInfo
 * is the shared state: the adapter sets it, or show builds it from the product price when the
 * product has no spec groups. While spec groups exist and specInfo is null, both action buttons
 * stop with a toast.
 */
package com.selretro.lepai.activity

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.tools.other.ToastHelper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.bean.product.SpecGroup

class ProductSpecDialog(context: Context) : BaseDialog(context) {

    companion object {
        /**
         * Sent as the type argument of Callback.callback so the receiver knows which button was
         * pressed.
         */
        const val typeByAdd = "typeByAdd"

        const val typeByPay = "typeByPay"
    }

    private var mISimpleCallback: Callback? = null

    /**
     * Set only in show; a button click before show has run would throw, because every handler
     * reads it.
     */
    private lateinit var mProduct: Product

    private lateinit var mSpaceLabelAdapter: SpaceLabelAdapter

    /**
     * The chosen spec combination; it stays null until a selected id matches an entry in arr_info.
     */
    private var specInfo: SpecGroup.SpecInfo? = null

    interface Callback {
        /**
         * num is the raw text of the count view, not a parsed number.
         */
        fun callback(type: String, productId: String, num: String, spec: SpecGroup.SpecInfo)
    }

    override fun getView(): Int {
        return R.layout.product_space_pop_windows
    }


    override fun reader(context: Context, view: View) {
        val popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setOutsideTouchable(true)
        popupWindow.setTouchable(true)

        mSpaceLabelAdapter = SpaceLabelAdapter()

        findViewById<RecyclerView>(R.id.dataView).adapter = mSpaceLabelAdapter

        findViewById<TextView>(R.id.btnAddCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the product has spec groups, a combination must have matched. Without
                // groups, show has already filled specInfo, so the non-null assertion below does
                // not fail.
                if (!Kits.XEmpty.check(mProduct.spec?.arr_group) && specInfo == null) {
                    ToastHelper.DEFAULT.show("请选择规格")
                    return
                }
                val text = findViewById<TextView>(R.id.tvCount).text
                if (text.isNullOrEmpty()) {
                    ToastHelper.DEFAULT.show("请选择检查要购买的数量")
                    return
                }
                // The dialog stays open after the callback; the cancel button or the receiver has
                // to close it.
                mISimpleCallback?.callback(typeByAdd, mProduct.id, findViewById<TextView>(R.id.tvCount).text.toString(), specInfo!!)
            }
        })
        findViewById<TextView>(R.id.btnPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same checks as the add-to-cart button; only the type sent to the callback
                // differs.
                if (!Kits.XEmpty.check(mProduct.spec?.arr_group) && specInfo == null) {
                    ToastHelper.DEFAULT.show("请选择规格")
                    return
                }
                val text = findViewById<TextView>(R.id.tvCount).text
                if (text.isNullOrEmpty()) {
                    ToastHelper.DEFAULT.show("请选择检查要购买的数量")
                    return
                }
                mISimpleCallback?.callback(typeByPay, mProduct.id, findViewById<TextView>(R.id.tvCount).text.toString(), specInfo!!)
            }
        })
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<TextView>(R.id.btnCut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the current count back from its text, e.g. "3" becomes 2, while "1"
                // becomes 0 and the clamp below sets it back to 1.
                var count = findViewById<TextView>(R.id.tvCount).text.toString().toInt()
                count -= 1
                // The count never drops below 1
                if (count < 1) {
                    count = 1
                }
                findViewById<TextView>(R.id.tvCount).text = count.toString()
            }
        })

        findViewById<TextView>(R.id.btnAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var count = findViewById<TextView>(R.id.tvCount).text.toString().toInt()
                // No upper limit is applied, so "5" simply becomes "6".
                count += 1
                findViewById<TextView>(R.id.tvCount).text = count.toString()
            }
        })
    }

    /**
     * showCart shows or hides the add-to-cart button. With showOption false the minus and plus
     * buttons are hidden, so the count stays at whatever the count view already holds. The
     * callback and product are replaced on every call.
     */
    fun show(simpleCallback: Callback, product: Product, showCart: Boolean, showOption: Boolean = true) {
        this.mISimpleCallback = simpleCallback
        this.mProduct = product
        if (showCart) {
            findViewById<TextView>(R.id.btnAddCart).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btnAddCart).visibility = View.GONE
        }
        if (showOption) {
            findViewById<TextView>(R.id.btnCut).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnAdd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btnCut).visibility = View.GONE
            findViewById<TextView>(R.id.btnAdd).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvProductName).text = this.mProduct.title
        mSpaceLabelAdapter.setCallback(object : SpaceLabelAdapter.SelectCallback {
            // specName only drives the label, e.g. a match priced 12.5 shows "￥12.5". When no
            // arr_info id equals ids, the price label is cleared.
            override fun onChange(specName: String, ids: String) {
                // Match the selected spec combination by its id
                specInfo = mProduct.spec?.arr_info?.find {
                    return@find TextUtils.equals(it.id, ids)
                }
                if (specName.isEmpty()) {
                    findViewById<TextView>(R.id.tvSpace).text = ""
                } else {
                    findViewById<TextView>(R.id.tvSpace).text = "已选：$specName"
                }
                if (specInfo != null) {
                    findViewById<TextView>(R.id.tvPrice).text = "￥${specInfo!!.price}"
                } else {
                    findViewById<TextView>(R.id.tvPrice).text = ""
                }
            }
        })
        // With no spec groups the selector is hidden and onChange never fires: the product is
        // bought at its own price under an empty spec id.
        if (Kits.XEmpty.check(mProduct.spec?.arr_group)) {
            findViewById<RecyclerView>(R.id.dataView).visibility = View.GONE
            // Falls back to the product's own price, e.g. "19.9" becomes 19.9, while a null or
            // non-numeric price gives 0.0.
            specInfo = SpecGroup.SpecInfo().apply { price = mProduct.price?.toDoubleOrNull() ?: 0.0 }
            findViewById<TextView>(R.id.tvSpace).text = ""
            findViewById<TextView>(R.id.tvPrice).text = "￥${specInfo!!.price}"
        } else {
            findViewById<RecyclerView>(R.id.dataView).visibility = View.VISIBLE
            // Gives the adapter the spec groups to display; its onChange callback then updates
            // specInfo.
            mSpaceLabelAdapter.update(mProduct.spec?.arr_group ?: mutableListOf())
        }
        // Builds the image address by appending the product's img path to a fixed base and passes
        // 25 and Config.imageOp to loadCorner.
        ILFactory.getLoader().loadCorner("http://shop.example/${mProduct.img}", findViewById<ImageView>(R.id.ivImage), 25, Config.imageOp)
        findViewById<TextView>(R.id.tvProductName).text = mProduct.title
        // Calls the dialog's own no-argument show only after every view has been filled in.
        show()
    }


    /**
     * Runs at construction, so every later show opens full-width at the bottom of the screen,
     * wraps its height and uses the picker animation.
     */
    init {
        window?.setWindowAnimations(R.style.picker_dialog_anim)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

}
