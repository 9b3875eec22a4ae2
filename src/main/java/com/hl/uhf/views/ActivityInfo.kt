/*
 * Shows one record on screen as labelled rows and a chart page in a WebView. The record comes
 * either from a device read started by the start button, or from a lookup of a typed or searched
 * number in SQLManager. A device read beeps, fills the rows, reloads the chart and, when
 * ConfigManager reports open, posts a read log built from the row values. A lookup fills the rows
 * and then presses save, so doWrite writes the record to the device; a confirmed write with a
 * saved write log starts a new read. mGoods holds the record that the chart page and the writer
 * use, and doClear resets it together with the number field and the rows.
 */
package com.hl.uhf.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zalroro.baselibrary.base.DataTransformer
import com.zalroro.baselibrary.base.DataTransformerCompletable
import com.zalroro.baselibrary.base.VBBaseActivity
import com.zalroro.baselibrary.http.observer.DataCompletableObserver
import com.zalroro.baselibrary.utils.DateTimeUtil
import com.hl.uhf.R
import com.hl.uhf.control.ConfigManager
import com.hl.uhf.control.DeviceManager
import com.hl.uhf.control.SQLManager
import com.hl.uhf.data.DataRepositroy
import com.hl.uhf.databinding.ActivityInfoBinding
import com.hl.uhf.model.Goods
import com.hl.uhf.views.widget.CustomeInputView
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class ActivityInfo : VBBaseActivity<ActivityInfoBinding>(ActivityInfoBinding::inflate) {

    /**
     * True between startRead and pauseRead; it decides whether the start button starts or pauses.
     */
    private var isReading: Boolean = false
    /**
     * One row per entry of the contents string array, in array order; refreshData and getPostBody
     * rely on that order.
     */
    private val views = ArrayList<CustomeInputView>()
    /**
     * Gives exactly two decimals, rounded half up, with no grouping separator, so 1234.5 becomes
     * "1234.50".
     */
    private val mNumberFormat2Dot: NumberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 2          //设置小数点后2位
        minimumFractionDigits = 2
        isGroupingUsed = false
        roundingMode = RoundingMode.HALF_UP
    }
    /**
     * Used for the module and cell dates in the rows; mFormat below stamps the log entries.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")


    private var mSoundPool: SoundPool? = null
    /**
     * Set by iniSound before any read can finish; onDataRead unwraps it with !!.
     */
    private var soundID: Int? = null
    /**
     * Kept so onDestroy can stop the beep that is still playing.
     */
    private var streamID: Int = 0

    /**
     * The record currently shown. The chart callback, doWrite and doClear all read or reset it.
     */
    private var mGoods: Goods? = null
    private var readDisposable: Disposable? = null

    private val mFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun iniBundle(bundle: Bundle) { }

    override fun iniData() {
        iniSound()
    }

    override fun iniListener() {
        mViewBinding.btStart.setOnClickListener {
            if (isReading) {
                pauseRead()
            } else {
                startRead()
            }
        }

        // The search key looks up the trimmed text right away and consumes the event; an empty
        // entry is ignored, and other keys are left to the default handling.
        mViewBinding.etNo.setOnEditorActionListener { textView, key, keyEvent ->
            if (key == EditorInfo.IME_ACTION_SEARCH) {
                val serial = mViewBinding.etNo.text.toString().trim()
                if (serial.isNotEmpty()) getData(serial)
                true
            } else {
                false
            }
        }

        mViewBinding.etNo.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The number is looked up once the entry has rested for 1 s, so one typed key by key
            // is looked up whole, unless the screen is closing by then. Focus and select-all let
            // the next input replace the current number instead of appending to it.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    val no = s.toString()
                    mViewBinding.etNo.postDelayed({
                        if (no != mViewBinding.etNo.text.toString() || isFinishing) return@postDelayed
                        mViewBinding.etNo.requestFocus()
                        mViewBinding.etNo.selectAll()
                        getData(no)
                    }, 1000)
                }
            }

        })

        mViewBinding.btClear.setOnClickListener { doClear() }
        mViewBinding.btSave.setOnClickListener { doWrite() }
    }

    override fun iniView() {
        initCustomeInputView()
        iniWebview()
    }

    fun clearNo(){

    }

    private fun iniWebview() {
        val webSettings: WebSettings = mViewBinding.wv.settings
        webSettings.javaScriptEnabled = true // 支持javascript

        // 设置可以支持缩放
        webSettings.setSupportZoom(true)
        // 设置出现缩放工具
        webSettings.builtInZoomControls = true
        //缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true
        webSettings.displayZoomControls = false

        // The chart page is loaded from the app assets through a file URL.
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowUniversalAccessFromFileURLs = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.setDefaultTextEncodingName("utf-8")

        // The chart is filled only once the page has finished loading. Because doClear nulls
        // mGoods, a page that finishes after a clear draws no values.
        mViewBinding.wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val goods = mGoods
                if (goods != null) {
                    // The argument order Isc, Ipm, Vpm, Voc, Pmax is fixed by the LoadChart call.
                    // Each stored value is divided by 100, keeping the decimals, before it is passed.
                    val msg = "LoadChart(" + goods.IIsc / 100.0 + "," + goods.IIpm / 100.0 + "," + goods.IVpm / 100.0 + "," + goods.IVoc / 100.0 + "," + goods.IPmax / 100.0 + ")"
                    mViewBinding.wv.evaluateJavascript(msg, null)
                }
            }

            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                // Any certificate error cancels the load instead of going on.
                sslErrorHandler?.cancel()
            }
        }
    }

    private fun initCustomeInputView() {
        // Each title becomes a full-width row with 10 sp label and value text.
        val sTitles: Array<String> = resources.getStringArray(R.array.contents)

        for (sTitle in sTitles) {
            val view = CustomeInputView(this)
            view.setLabelText(sTitle)
            view.setLabelTextSize(10f)
            view.setValueTextSize(10f)
            views.add(view)
            mViewBinding.ll.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun iniSound() {
        if (mSoundPool == null) {
            // API 21 and later use the builder with media attributes, while older versions use the
            // stream-type constructor; both allow 16 streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                mSoundPool =
                    SoundPool.Builder().setMaxStreams(16).setAudioAttributes(attributes).build()
            } else {
                mSoundPool = SoundPool(16, AudioManager.STREAM_MUSIC, 0)
            }
        }
        // Loads the beep sound. iniData calls this once, so only one sound is loaded.
        soundID = mSoundPool!!.load(requireContext(), R.raw.beep, 1)
    }

    private fun onDataRead(goods: Goods) {
        mGoods = goods
        // With loop set to 1, SoundPool plays the beep once and then repeats it once. streamID
        // falls back to 0 when there is no pool.
        streamID = mSoundPool?.play(soundID!!, 1f, 1f, 1, 1, 1f) ?: 0
        mViewBinding.wv.loadUrl("file:///android_asset/IVCurve2.html")
        // Ends the reading state after one result, so each start press yields a single record.
        pauseRead()
        // The rows are filled before getPostBody reads them, so the log holds the new values.
        refreshData(goods)

        // The read log is sent only when ConfigManager reports open. A failed send shows a dialog
        // but keeps the data on screen.
        if (ConfigManager.Instance(this).isOpen()) {
            DataRepositroy.Instance(this)
                .saveReadLog(getPostBody("Read"))
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(object : DataCompletableObserver(this@ActivityInfo) {
                    override fun handleSuccess() {
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showDeviceError(getString(R.string.error_save_log))
                    }
                })
        }
    }

    private fun onDataQuery(goods: Goods) {
        mGoods = goods
        mViewBinding.wv.loadUrl("file:///android_asset/IVCurve2.html")
        refreshData(goods)
        // Pressing save runs doWrite, so a looked-up record is written to the device straight
        // away.
        mViewBinding.btSave.performClick()
    }

    /**
     * Time of the last lookup that was accepted; getData uses it to drop lookups that come less
     * than one second apart.
     */
    private var lastTime = 0L

    @SuppressLint("CheckResult")
    private fun getData(serial: String) {
        val nowTime = DateTimeUtil.currentTimeMillis()
        val delayTime = nowTime - lastTime
        // For example, with one lookup accepted at 5000 and the next call at 5600, the gap is 600,
        // so that call returns without querying.
        if (delayTime < 1000) return
        lastTime = nowTime
        // Clearing also empties etNo. The watcher skips the empty text, so this does not start
        // another lookup.
        doClear()

        SQLManager.Instance(this).queryData(serial)
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose<Goods>(DataTransformer<Goods>(this))
            .subscribe(object : MaybeObserver<Goods> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(it: Goods) {
                    onDataQuery(it)
                }
                override fun onError(e: Throwable) {
                }
                // An empty Maybe means no stored record, so the searched number is appended to the
                // message.
                override fun onComplete() {
                    showDeviceError(getString(R.string.remote_sql_empty) + serial)
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun startRead() {
        doClear()
        // Clears the previous record first, so a failed or paused read leaves blank rows rather
        // than stale ones.
        DeviceManager.Instance(requireContext()).readValues()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose<Goods>(DataTransformer<Goods>(this, mViewBinding.btStart, false,false))
            .subscribe(object : SingleObserver<Goods> {
                // Kept so pauseRead can drop this read.
                override fun onSubscribe(d: Disposable) { readDisposable = d }
                override fun onError(it: Throwable) {
                    showDeviceError(it.message?: "")
                    pauseRead()
                    doClear()
                }
                override fun onSuccess(it: Goods) {
                    onDataRead(it)
                }
            })
        // Set once the subscription is in place. The result is observed on the main thread, so
        // onDataRead's pauseRead runs after this line.
        isReading = true
        showReadStatus()
    }

    private fun pauseRead() {
        // A read still running is dropped, so it neither fills the rows nor logs
        readDisposable?.dispose()
        isReading = false
        showUnReadStatus()
    }

    private fun showReadStatus() {
        mViewBinding.btStart.text = getString(R.string.read_pause)
        mViewBinding.btStart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.status_read))
    }

    private fun showUnReadStatus() {
        mViewBinding.btStart.text = getString(R.string.read_start)
        mViewBinding.btStart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.status_pause))
    }

    /**
     * Resets the shown record, the number field and every row value, but leaves the chart page as
     * it is.
     */
    private fun doClear() {
        mGoods = null
        mViewBinding.etNo.setText("")
        views.forEach { it.clearValue() }
    }

    fun refreshWebview(url: String){
    }

    private fun showDeviceError(msg: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(msg)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    private fun formatValue(v: Int): String {
        // The stored value is in hundredths, so 12345 shows as "123.45" and 7 shows as "0.07".
        return mNumberFormat2Dot.format(v.toFloat() / 100)
    }

    private fun formatValue(v: Short): String {
        return mNumberFormat2Dot.format(v.toFloat() / 100)
    }

    /**
     * Needs at least 17 rows. Rows 2–4 and 7–10 get fixed text whatever the record is, and rows
     * 11–16 get the measured values with their units appended.
     */
    private fun refreshData(goods: Goods) {
        views[0].setValueText(goods.moduleID) //模组编号
        views[1].setValueText(goods.productType) //产品型号
        views[2].setValueText("China") // 产地
        views[3].setValueText("EXAMPLECO")//客户公司
        views[4].setValueText("EXAMPLECO")//品牌
        views[5].setValueText(dateFormat.format(goods.moduleDate)) //组件重做
        views[6].setValueText(dateFormat.format(goods.cellDate)) //电池重做
        views[7].setValueText("TUV") //认证
        views[8].setValueText("2023/6/2") //认证时间
        views[9].setValueText("62723Q0435R1M") //认证编号
        views[10].setValueText("R-41239496") //合同编号
        views[11].setValueText(formatValue(goods.IPmax) + "W")
        views[12].setValueText(formatValue(goods.IVoc) + "V")
        views[13].setValueText(formatValue(goods.IIsc) + "A")
        views[14].setValueText(formatValue(goods.IVpm) + "V")
        views[15].setValueText(formatValue(goods.IIpm) + "A")
        views[16].setValueText(formatValue(goods.IFF) + "%")
    }

    private fun getPostBody(action: String): ArrayList<String> {

        val params = ArrayList<String>()
        // DateFormat.format takes a Number as epoch milliseconds. Each entry is the time, then the
        // action, then every row value in row order.
        params.add(mFormat.format(DateTimeUtil.currentTimeMillis()))
        params.add(action)
        for (view in views) {
            params.add(view.getValueText().toString())
        }
        return params
    }

    /**
     * Compares ten fields. customerCode is not among them, so the code set in doWrite does not
     * affect the match.
     */
    private fun isSameGoods(g1: Goods, g2: Goods): Boolean {
        return ((g1.productType == g2.productType)
                && (g1.moduleID == g2.moduleID)
                && (g1.moduleDate == g2.moduleDate)
                && (g1.IPmax == g2.IPmax)
                && (g1.IVoc == g2.IVoc)
                && (g1.IIsc == g2.IIsc)
                && (g1.IVpm == g2.IVpm)
                && (g1.IIpm == g2.IIpm)
                && (g1.IFF == g2.IFF)
                && (g1.cellDate == g2.cellDate))
    }

    @SuppressLint("CheckResult")
    private fun doWrite() {
        if (mGoods == null) return
        val goods = mGoods!!
        // Set on the held record itself, so mGoods keeps this code after the write.
        goods.customerCode = "ZX"
        DeviceManager.Instance(this).writeValues(goods)
            .onErrorResumeNext {
                // A failed write may still have reached the device: read back and compare
                DeviceManager.Instance(requireContext()).readValues().flatMapCompletable { g ->
                    if (isSameGoods(goods, g)) {
                        Completable.complete()
                    } else {
                        Completable.error(it)
                    }
                }
            }
            .delay(2, TimeUnit.SECONDS)
            .retryWhen(RetryWithDelay(5, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .compose(DataTransformerCompletable(this, mViewBinding.btSave))
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    showDeviceError(e.message ?: getString(R.string.device_error_write_unknow))
                }

                override fun onComplete() {
                    onWriteCompleted()
                }
            })
    }

    /**
     * Nothing follows a write when logging is off. With logging on, only a saved log starts the
     * next read.
     */
    private fun onWriteCompleted() {
        if (ConfigManager.Instance(this).isOpen()) {
            DataRepositroy.Instance(this)
                .saveWriteLog(getPostBody("Write"))
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(object : DataCompletableObserver(this@ActivityInfo) {
                    override fun handleSuccess() {
                        startRead()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showDeviceError(getString(R.string.error_save_log))
                    }
                })
        }
    }

    override fun onDestroy() {
        // The beep is stopped before the pool is released, because the stream cannot be reached
        // once the pool is gone.
        mSoundPool?.stop(streamID)
        mSoundPool?.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Builds the intent that opens this screen; no extras are added, since iniBundle reads
         * none.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ActivityInfo::class.java)
        }
    }
}
