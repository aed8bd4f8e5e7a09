/*
 * Shows weather content in a window that fills the screen height and is anchored to the bottom,
 * with caller-supplied content inside a non-draggable bottom sheet, a close button, a progress
 * indicator and optional top and bottom banner ads. The init block inflates and sets the layout.
 * onCreate then sets up the window and click handling, and calls setupBottomSheet, which sizes the
 * sheet from the display height and schedules hideProgress to run 2000 ms later. hideProgress and
 * both top-ad callbacks set cancelWhenHidden; after that, a sheet reaching STATE_HIDDEN cancels
 * the dialog. removeHandlerCallbacks drops the pending runnable early.
 */
package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.databinding.WeatherBottomSheetDialogBinding
import com.lantatix.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 날씨 정보를 Bottom sheet 형태로 보여줄 다이얼로그
 */
open class WeatherBottomSheetDialog(context: Context):
	WeatherBaseDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, true) {

	/**
	 * Inflated during construction so the init block can set it as the content view before
	 * onCreate runs.
	 */
	val rootBinding: WeatherBottomSheetDialogBinding = WeatherBottomSheetDialogBinding.inflate(layoutInflater)

	//bottom sheet 관련
	private var uiHandler: Handler? = null //UI handler
	/**
	 * Posted in setupBottomSheet and removed in removeHandlerCallbacks; both calls use this same
	 * reference.
	 */
	private var hideRunnable: Runnable? = null //프로그래스 숨김 runnable
	private var bottomSheet: BottomSheetBehavior<*>? = null //bottom sheet 관련 처리
	/**
	 * Starts false, so the sheet hiding before the progress ends or an ad result arrives does not
	 * cancel the dialog.
	 */
	private var cancelWhenHidden = false // 활성화 시 bottom sheet 가 숨겨지면 다이얼로그 종료
	/**
	 * Guards showProgress against repeat calls; the finally block in hideProgress resets it even
	 * when hiding throws.
	 */
	private var progressShowing = false
	/**
	 * Read in onCreate and again on each outside click, so setOutsideCancelableDisable takes
	 * effect before or after onCreate.
	 */
	private var outsideCancelable = true // 비활성화 시 백키 및 바깥쪽 클릭으로 종료되지 않음

	init {
		setContentView(rootBinding.root)
		// Uses cancel rather than dismiss, so any cancel listener also runs.
		rootBinding.ivBtnClose.setOnClickListener { v -> onCloseButtonClick(v) }
	}

	private fun onCloseButtonClick(v: View) {
		this.cancel()
	}

	/**
	 * Runs on the main looper through hideRunnable.
	 */
	private fun hideProgressDelayed() {
		hideProgress()
	}

	/**
	 * Empty on purpose; registering it makes the contents view clickable, so the view consumes
	 * taps on it.
	 */
	private fun onContentsClick(v: View?) {}

	private fun onOutsideClick(v: View?) {
		this.cancel()
	}

	/**
	 * Empty; keeps the outside layout clickable so taps are consumed without cancelling.
	 */
	private fun consumeOutsideClick(v: View?) {}

	fun hideCloseBtn() {
		rootBinding.ivBtnClose.visibility = View.GONE
	}

	/**
	 * Each step has its own try, so a failure while hiding the indicator still lets the sheet
	 * expand and arms cancel-on-hidden.
	 */
	fun hideProgress() {
		try {
			rootBinding.weatherProgress.hideProgress()
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		} finally {
			progressShowing = false
		}

		try {
			// Before setupBottomSheet runs, bottomSheet is null, so only the flag below is set.
			bottomSheet?.let { it.state = BottomSheetBehavior.STATE_EXPANDED }
			cancelWhenHidden = true
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
	}

	fun hideSlideBtn() {
		rootBinding.btnSlide.visibility = View.GONE
	}

	/**
	 * 하단 광고 로드 (광고제거 버전일 경우 로드하지 않음)
	 */
	fun loadBottomAd() {
		// In the full version nothing loads and the container keeps the visibility set by its
		// layout.
		if(! ScreenAPI.getInstance(context).isFullVersion()) {
			rootBinding.llBottomBannerContainer.visibility = View.VISIBLE

			FineADManager.Builder(context, rootBinding.llBottomBannerContainer)
				.showAd(true)
				.loadBannerAd(true, 0)
				.build()
		}
	}

	/**
	 * 상단 광고 로드 (광고제거 버전일 경우 로드하지 않음)
	 */
	fun loadTopAD() {
		if(! ScreenAPI.getInstance(context).isFullVersion()) {
			rootBinding.layoutTopAdContainer.visibility = View.VISIBLE
			FineADManager.Builder(context, rootBinding.layoutTopAdContainer)
				.setBannerListener(object : FineADListener.SimpleFineADListener() {
					override fun onADFailed(fineADError: FineADError) {
						// Failure and success end the wait the same way: the pending runnable is
						// cleared, the progress is hidden, the sheet expands and cancel-on-hidden
						// is armed.
						removeHandlerCallbacks()
						cancelWhenHidden = true
					}

					override fun onADLoaded(fineADView: FineADView) {
						removeHandlerCallbacks()
						cancelWhenHidden = true
					}
				})
				.showAd(true)
				.loadBannerAd(true, 1)
				.setBannerRadius(mWeatherUtil.convertDpToPx(context, 10f))
				.build()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		window?.let {
			// Copies the current attributes, then overrides only height and gravity; assigning
			// them back to the window applies the change.
			val windowLayoutParams = WindowManager.LayoutParams().apply { copyFrom(it.attributes) }.also { p ->
				p.height = WindowManager.LayoutParams.MATCH_PARENT
				p.gravity = Gravity.BOTTOM
			}

			it.setBackgroundDrawableResource(android.R.color.transparent)
			it.attributes = windowLayoutParams
		}

		// Governs the back key; the outside layout's listener below handles outside taps
		// separately.
		setCancelable(outsideCancelable)
		try {
			rootBinding.dialogContents.setOnClickListener{ v -> onContentsClick(v) }
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}

		try {
			rootBinding.dialogOutsideLayout.setOnClickListener { v -> if (outsideCancelable) onOutsideClick(v) else consumeOutsideClick(v) }
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}

		setupBottomSheet()
	}

	/**
	 * 초기 bottom sheet 초기화
	 */
	private fun setupBottomSheet() {
		// BottomSheetBehavior.from throws IllegalArgumentException unless this view is a
		// CoordinatorLayout child that has the behavior.
		bottomSheet = BottomSheetBehavior.from(rootBinding.llDialogContainer)

		//디스플레이 높이 계산
		val displayHeight = mWeatherUtil.getDisplayHeight(context, true)

		// 상단 margin 조정
		(rootBinding.ivBtnClose.layoutParams as ConstraintLayout.LayoutParams).let {
			// For example, a display height of 2000 px gives a 100 px top margin.
			it.topMargin = (displayHeight * 0.05f).toInt()
		}

		bottomSheet?.let {
			// For 2000 px, peekHeight is 1500. Dragging is off, and hideable allows STATE_HIDDEN,
			// which the callback turns into cancel once cancelWhenHidden is true.
			it.peekHeight = (displayHeight * 0.75f).toInt()
			it.isHideable = true
			it.isDraggable = false
			it.state = BottomSheetBehavior.STATE_EXPANDED
			it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(bottomSheet: View, newState: Int) {
					if (newState == BottomSheetBehavior.STATE_HIDDEN && cancelWhenHidden) {
						this@WeatherBottomSheetDialog.cancel()
					}
				}
				override fun onSlide(bottomSheet: View, slideOffset: Float) {}
			})
		}

		uiHandler = Handler(Looper.getMainLooper())
		hideRunnable = Runnable { hideProgressDelayed() }
		// The progress auto-hides after 2 s unless removeHandlerCallbacks removes this runnable
		// first.
		uiHandler?.postDelayed(hideRunnable!!, 2000)
	}

	fun setContentsBgTransparent() {
		rootBinding.llContentsContainer.setBackgroundColor(Color.TRANSPARENT)
	}

	/**
	 * 컨텐츠 영역의 뷰의 상단 마진을 조정
	 *  - 컨텐츠 영역의 layout_marginTop 을 화면 높이 비율로 설정
	 *  - 60% 를 보려면, 0.6f 로 설정
	 *  - 80% 를 보려면, 0.8f 로 설정
	 */
	fun setContentsViewTopMargin(ratio : Float) {
		try {
			//디스플레이 높이 계산
			val displayHeight = mWeatherUtil.getDisplayHeight(context, true)

			// The parent must be a ViewGroup with LinearLayout.LayoutParams; otherwise the cast
			// exception is logged and the margin is left unchanged. For example, a ratio of 0.6 on
			// a 2000 px display gives 1200 px.
			val dialogViewGroup = rootBinding.dialogContents.parent as ViewGroup
			dialogViewGroup.background = null
			val layoutParams = dialogViewGroup.layoutParams as LinearLayout.LayoutParams
			layoutParams.topMargin = (displayHeight * ratio).toInt()

		} catch (e : Exception) {
			LogUtil.printStackTrace(e)
		}
	}

	/**
	 * A null view is ignored; each call appends one more child.
	 */
	fun setDialogContentView(contentsView: View?) {
		contentsView?.let {
			rootBinding.dialogContents.addView(it)
		}
	}

	/**
	 * 백키 안먹도록 및 바깥쪽 클릭시 이벤트가 전파되지 않도록 함
	 */
	fun setOutsideCancelableDisable() {
		outsideCancelable = false
		this.setCancelable(false)

		// Replaces the listener set in onCreate, so outside taps are consumed even if onCreate has
		// already run.
		rootBinding.dialogOutsideLayout.setOnClickListener { v -> consumeOutsideClick(v) }
	}

	fun showProgress() {
		if(! progressShowing) {
			try {
				rootBinding.weatherProgress.showProgress()
				// Set only after showProgress returns, so a thrown call leaves the flag false and
				// allows a retry.
				progressShowing = true
			} catch (e: Exception) {
				LogUtil.printStackTrace(e)
			}
		}
	}


	/**
	 * 프로그래스 및 핸들러 제거
	 */
	fun removeHandlerCallbacks() {
		//처리간 프로그래스 및 핸들러 제거
		hideProgress()

		try {
			LogUtil.e("WEATHER", "WeatherLibraryManager > removeExpiredHandler")
			// After the first call uiHandler is null, so later calls skip this block; hideProgress
			// still runs each time.
			uiHandler?.let {
				hideRunnable?.let { runnable -> it.removeCallbacks(runnable) }
				uiHandler = null
			}
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
	}
}
