/*
 * Shows the weather lifestyle indices for one place and lets the user choose, remove and
 * drag-reorder favorite indices. initView sets up the theme, view binding and button listeners,
 * then fetchIndices posts the place's coordinates and the device locale to the API. The response,
 * or a failure, runs setupAdapter on the UI thread. setupAdapter matches the stored favorites
 * against the fetched indices, builds the drag-enabled favorites list, and has showIndicesList
 * draw the full index view. The favorites list is changed by drags, by remove clicks and by
 * FavoritesCallback; checkOrderChanged compares it with the savedFavorites snapshot to set
 * hasChanges. Leaving edit mode saves the order, and going back reports whether anything changed.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEach
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWeatherIndicesBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.data.IndicesFavorite
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.dialog.SortDialog
import com.valdavia.weatherlibrary.interfaces.ItemTouchHelperListener
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import com.valdavia.weatherlibrary.util.IndicesTouchCallback
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.view.IndicesItemView
import com.valdavia.weatherlibrary.view.WeatherIndicesView
import java.util.Collections
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherIndicesActivity : WeatherBaseActivity() {
    private lateinit var binding: ActivityWeatherIndicesBinding
    /**
     * Database helper set in initView; it supplies the stored favorites order and receives the new
     * order through updateFavorites.
     */
    private var favoritesManager: WeatherSettingDatabase? = null
    /**
     * Built in setupAdapter over the adapter; the move handle in IndexViewHolder starts drags
     * through it.
     */
    private var touchHelper: ItemTouchHelper?= null
    /**
     * Falls back to "curPlaceKey" when the extra is missing or empty.
     */
    private var placeKey: String? = null
    /**
     * Stays null until a response with resultCode "0000" is parsed; while null, setupAdapter
     * builds no favorites and showIndicesList only hides the progress.
     */
    private var allIndices: ArrayList<IndexItem>? = null
    /**
     * The same list object the adapter holds as items, so removals and swaps made through this
     * field show directly in the RecyclerView.
     */
    private var favorites: ArrayList<IndexItem>? = null
    private var isEditMode = false
    /**
     * Read from the "lifestyleIndexSort" preference with a default of 1; values 1 to 3 choose the
     * sort label.
     */
    private var sortType = 0
    private var adapter: IndicesAdapter? = null
    /**
     * Snapshot of the database order, used as the baseline that checkOrderChanged compares
     * against.
     */
    private var savedFavorites: ArrayList<IndicesFavorite>? = null
    /**
     * Set by FavoritesCallback and checkOrderChanged, and cleared only after a successful save in
     * the edit button handler.
     */
    private var hasChanges = false
    private lateinit var weatherToast: ToastHelper

    companion object {
        /**
         * When called from an Activity it uses startActivityForResult with request code 30001, so
         * the caller gets the result set in handleBack; any other context starts it without a
         * result.
         */
        fun startActivity(context: Context, placeKey: String?) {
            LogUtil.e("WEATHER", "WeatherIndicesActivity >> startActivity")
            val intent = Intent(context, WeatherIndicesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("placeKey", placeKey)
            if (context is Activity) {
                context.startActivityForResult(intent, 30001)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        // The theme is applied before the binding is inflated and set as the content view.
        applyStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        weatherToast = ToastHelper(this)
        binding = ActivityWeatherIndicesBinding.inflate(layoutInflater)
        setContentViewWithFont(binding.root, false)
        favoritesManager = WeatherSettingDatabase.getInstance(this)

        intent.extras?.let {
            placeKey = it.getString("placeKey")
        }
        if (TextUtils.isEmpty(placeKey)){
            placeKey = "curPlaceKey"
        }

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Mirrors the back arrow horizontally for right-to-left layouts.
        if (mWeatherUtil.isRtl()) {
            binding.btnBack.rotationY = 180f
        }

        // The button toggles edit mode; leaving edit mode is when a changed order gets saved.
        binding.tvEditBtn.setOnClickListener {
            if (isEditMode){
                // Drag moves only swap items and never set hasChanges, so the list is compared
                // with the saved order first.
                checkOrderChanged()
                try {
                    if (hasChanges) {
                        favorites?.let {
                            // Builds one row per favorite with sortNo counting from 0 in the
                            // current order; for example, favorites [A, B, C] become (A,0), (B,1),
                            // (C,2).
                            val contentList: ArrayList<ContentValues> = arrayListOf()
                            var index = 0
                            it.forEach {
                                contentList.add(ContentValues().apply {
                                    put("indexId",it.id)
                                    put("sortNo",index++)
                                })
                            }
                            favoritesManager?.updateFavorites(contentList)
                            mWeatherDBManager.changeIndicesFavorites()
                            // Reloads the snapshot so later comparisons use the order just saved.
                            savedFavorites = favoritesManager?.getIndicesIndexFavorites()
                            // The flag is stored on the activity's own intent, so it outlasts the
                            // hasChanges reset below and handleBack can still return RESULT_OK.
                            intent.putExtra("favoritesSaved", true)
                            hasChanges = false
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                binding.tvEditBtn.text = getString(R.string.weatherlib_life_edit_text)

                // The rebind runs on a later layout pass, after isEditMode is set below, so
                // onBindViewHolder draws the rows in the new mode.
                adapter?.notifyDataSetChanged()
                binding.llAllContainer.forEach {
                    if (it is WeatherIndicesView) {
                        it.endEditMode()
                    }
                }
                binding.tvSortBtn.visibility = View.VISIBLE
                isEditMode = false
            }else{
                binding.tvEditBtn.text = getString(R.string.weatherlib_share_dialog_btn_text1)

                adapter?.notifyDataSetChanged()

                binding.llAllContainer.forEach {view ->
                    if (view is WeatherIndicesView) {
                        // The index view starts edit mode only when a saved snapshot exists.
                        savedFavorites?.let {
                            view.startEditMode(it,false)
                        }
                    }
                }
                // Sorting is hidden while editing.
                binding.tvSortBtn.visibility = View.GONE
                isEditMode = true
            }
        }
        updateSortLabel()
        binding.tvSortBtn.setOnClickListener {
            val sortDialog = SortDialog(this)
            // After the dialog closes, the sort preference is read again and the full list is
            // rebuilt with the new sortType.
            sortDialog.setOnDismissListener {
                updateSortLabel()
                showIndicesList()
            }
            sortDialog.show()
        }
        // The request is started only after every listener is attached.
        fetchIndices()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Has three outcomes: warn about unsaved edits, leave edit mode without saving, or finish with
     * a result.
     */
    private fun handleBack(){
        if (isEditMode){
            // 편집모드인 경우
            checkOrderChanged()
            // Choosing the positive button calls recreate(), which runs onCreate again and reloads
            // everything through fetchIndices and setupAdapter; this drops the unsaved in-memory
            // edits.
            if (hasChanges){
                // 변경사항 발생
                CommonAlertDialog(this, true).apply {
                    val msg = getString(R.string.weatherlib_dialog_life_edit_back_msg)
                    setMessage(msg)
                    setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) {
                        dismiss()
                        this@WeatherIndicesActivity.recreate()
                    }
                    setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) {
                        dismiss()
                    }
                    setPositiveButtonTextColor(R.color.apps_theme_color)
                    show()
                }
            }else{
                // With nothing changed, edit mode ends without writing to the database.
                binding.tvEditBtn.text = getString(R.string.weatherlib_life_edit_text)

                adapter?.notifyDataSetChanged()
                binding.llAllContainer.forEach {
                    if (it is WeatherIndicesView) {
                        it.endEditMode()
                    }
                }
                binding.tvSortBtn.visibility = View.VISIBLE
                isEditMode = false
            }
        }else{
            if (hasChanges || intent.getBooleanExtra("favoritesSaved", false)) {
                // hasChanges or a saved edit tells the caller that started this with request code
                // 30001 whether favorites changed.
                setResult(RESULT_OK)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * Compares by position and with case ignored, and only ever sets hasChanges to true. If either
     * list is empty, nothing is detected. For example, saved [A, B, C] and current [A, C, B]
     * differ at index 1, so hasChanges becomes true; lists of different sizes also set it.
     */
    fun checkOrderChanged() {
        try {
            savedFavorites?.let { savedList ->
                favorites?.let { currentList ->
                    if (savedList.isNotEmpty() && currentList.isNotEmpty()) {
                        if (savedList.size != currentList.size) {
                            hasChanges = true
                        } else {
                            var i = 0
                            for (item in savedList) {
                                if (!item.indexId.equals(currentList[i].id, true)) {
                                    hasChanges = true
                                    break
                                }
                                i++
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Walks the saved favorites in database order and, for each one, takes the first fetched index
     * whose id matches with case ignored, marking it as a favorite. Saved ids the server did not
     * return are dropped. For example, saved [X, B] with fetched [A, B, C] gives favorites [B].
     */
    private fun setupAdapter() {
        try {
            savedFavorites = favoritesManager?.getIndicesIndexFavorites()
            savedFavorites?.let {
                allIndices?.let { indices ->
                    val temp = arrayListOf<IndexItem>()
                    it.forEach { item ->
                        val id = item.indexId
                        for (existItem in indices) {
                            if (existItem.id.equals(id,true)) {
                                temp.add(existItem)
                                existItem.favorites = true
                                break
                            }
                        }
                    }
                    favorites = temp
                }
                // The adapter wraps the favorites list itself; the drag helper is attached only
                // when both exist.
                adapter = favorites?.let { list -> IndicesAdapter(list) }
                binding.rvBookmark.adapter = adapter
                touchHelper = adapter?.let { adapter -> ItemTouchHelper(IndicesTouchCallback(adapter)) }
                touchHelper?.attachToRecyclerView(binding.rvBookmark)
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
        finally {
            // Runs even after an exception or a failed fetch, so the container is shown and the
            // progress is hidden in every case.
            binding.svIndicesContainer.visibility = View.VISIBLE
            showIndicesList()
        }
    }

    /**
     * Adds only while fewer than seven favorites exist; with six, the seventh is appended and the
     * last row inserted, while with seven the limit toast appears instead.
     */
    private fun addFavorite(view: View, id: String) {
        favorites?.let {
            if (it.size < 7 && allIndices != null){
                view.isSelected = true
                for (item in allIndices!!) {
                    if (item.id.equals(id, true)){
                        item.favorites = true
                        favorites?.add(item)
                        // The new item is appended, so the inserted position is the last index.
                        adapter?.notifyItemInserted(favorites?.size?.minus(1)?:0)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_insert)
                        break
                    }
                }
                savedFavorites = favoritesManager?.getIndicesIndexFavorites()
            }else{
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_max)
            }
        }
    }

    /**
     * Keeps at least one favorite; the manual index gives the position to remove from both the
     * list and the adapter.
     */
    private fun removeFavorite(view: View, id: String) {
        favorites?.let {
            if (it.size > 1){
                view.isSelected = false

                var index = 0
                for (item in it){
                    if (item.id.equals(id, true)){
                        favorites?.removeAt(index)
                        adapter?.notifyItemRemoved(index)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        break
                    }
                    index++
                }
                savedFavorites = favoritesManager?.getIndicesIndexFavorites()
            }else{
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
            }
        }
    }

    /**
     * Keeps the generic type ArrayList<IndexItem> at runtime so Gson can parse the indices array
     * into IndexItem objects.
     */
    internal class IndicesTypeToken: TypeToken<ArrayList<IndexItem>>()

    private fun fetchIndices(){
        try {
            hideErrorView()
            showProgress()
            // No request is made when no place data exists for placeKey.
            mWeatherDBManager.getPlaceData(placeKey)?.let {
                val params = JsonObject()
                params.addProperty("lat", it.latitude)
                params.addProperty("lng", it.longitude)
                params.addProperty("timezone", it.timezone)
                // Language and country come from the device's default locale.
                params.addProperty("langCode", Locale.getDefault().language)
                params.addProperty("countryCode", Locale.getDefault().country)
                val call = WeatherApiClient.getInstance().service.getIndicesAllGlobal(params)
                call.enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        try {
                            if (response.isSuccessful) {
                                val body: JsonObject? = response.body()
                                if (body != null) {
                                    // Only resultCode "0000" is parsed; any other code leaves
                                    // allIndices as it was.
                                    if (body.get("resultCode").asString == "0000"){
                                        val jsonArray = body.get("indices")?.asJsonArray
                                        allIndices = Gson().fromJson(jsonArray,IndicesTypeToken().type)
                                    }
                                }
                            }
                        }catch (e: Exception){
                            LogUtil.printStackTrace(e)
                        }
                        finally {
                            // Retrofit answers on its own thread off Android
                            runOnUiThread { setupAdapter() }
                        }
                    }

                    // On a network failure the screen is still built from the stored favorites,
                    // with allIndices left unchanged.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        LogUtil.printStackTrace(t)
                        runOnUiThread { setupAdapter() }
                    }
                })
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Replaces the container's contents with a new WeatherIndicesView built with the current
     * sortType each time it is called.
     */
    private fun showIndicesList(){
        allIndices?.let {
            val indicesView = WeatherIndicesView(this,null,it,null,sortType,FavoritesCallback())
            indicesView.setOnFavoritesAddListener(FavoritesCallback())
            binding.llAllContainer.removeAllViews()
            binding.llAllContainer.addView(indicesView)
        }
        // Runs whether or not indices are present, so the progress never stays visible after this
        // call.
        hideProgress()
    }

    /**
     * A sort value outside 1 to 3 leaves the label unchanged.
     */
    private fun updateSortLabel(){
        sortType = WeatherPreferences.getInstance(this).preferences.getInt("lifestyleIndexSort", 1)
        when (sortType) {
            1 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item1)
            2 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item2)
            3 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item3)
        }
    }

    /**
     * Compares the favorites size before and after each call, so hasChanges is set only when the
     * list really changed; an add refused at seven items leaves the flag as it was.
     */
    inner class FavoritesCallback: OnFavoritesListener {
        override fun onAdd(view: View, id: String) {
            val before = favorites?.size
            addFavorite(view, id)
            if (favorites?.size != before) hasChanges = true
        }

        override fun onRemove(view: View, id: String) {
            val before = favorites?.size
            removeFavorite(view, id)
            if (favorites?.size != before) hasChanges = true
        }
    }

    /**
     * items is the favorites list handed over in setupAdapter.
     */
    inner class IndicesAdapter(val items: ArrayList<IndexItem>) : RecyclerView.Adapter<IndicesAdapter.IndexViewHolder>(),
        ItemTouchHelperListener {

        /**
         * Swaps the two positions in favorites and moves the row, without setting hasChanges;
         * checkOrderChanged picks up the new order later.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            favorites?.let {
                Collections.swap(it, fromPosition, toPosition)
            }
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexViewHolder {
            val view = IndicesItemView(this@WeatherIndicesActivity)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return IndexViewHolder(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: IndexViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
            val binding = (holder.itemView as IndicesItemView).itemBinding
            if (isEditMode){
                binding.groupIcon.visibility = View.GONE
                binding.ivIndicesFavorites.visibility = View.VISIBLE
                binding.ivIndicesFavorites.isSelected = true
                binding.ivIndicesMoveBtn.visibility = View.VISIBLE
                binding.root.isClickable = false
            }else{
                binding.groupIcon.visibility = View.VISIBLE
                binding.ivIndicesMoveBtn.visibility = View.INVISIBLE
                binding.ivIndicesFavorites.visibility = View.GONE
                binding.root.isClickable = true
            }
        }

        inner class IndexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Wires each row's favorite toggle and drag handle, and passes a new FavoritesCallback
             * into the item view.
             */
            @SuppressLint("ClickableViewAccessibility")
            fun bind(item: IndexItem) {
                (itemView as IndicesItemView).setIndexData(item,true, FavoritesCallback())

                (itemView as IndicesItemView).itemBinding.ivIndicesFavorites.setOnClickListener {
                    // A row can be removed only while more than one favorite remains; the first
                    // tap clears the selection and removes the row.
                    val accountItems = favorites
                    if (accountItems != null && accountItems.size>1) {
                        it.isSelected = !it.isSelected
                        if (!it.isSelected) {
                            //선택안된 상태
                            val position = this.bindingAdapterPosition
                            binding.llAllContainer.forEach { view ->
                                if (view is WeatherIndicesView) {
                                    view.checkedFavorites(item.id, false)
                                }
                            }
                            // This path does not set hasChanges; the size check in
                            // checkOrderChanged detects the removal instead.
                            favorites?.removeAt(position)
                            notifyItemRemoved(position)
                            weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        }
                    }else{
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
                    }
                }
                (itemView as IndicesItemView).itemBinding.ivIndicesMoveBtn.setOnTouchListener { _: View, event: MotionEvent ->
                    if (event.action == MotionEvent.ACTION_DOWN){
                        // 아이템이 드래그 또는 드롭될때 position의 아탬을 변경했을 경우 Adapter의 onItemMove를 호출한다.
                        touchHelper?.startDrag(this)
                    }
                    // Returning false lets the touch event continue to other handlers after the
                    // drag has started.
                    false
                }

                // Applies the typeface to the row after its data and listeners are set.
                GraphicsUtil.setTypepace(itemView)
            }
        }
    }

}
