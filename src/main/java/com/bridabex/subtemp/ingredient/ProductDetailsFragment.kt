/*
 * Shows one product's measurement settings and lets the user change them: an enable switch, a
 * swipe-to-remove list of containers, and one measurement program chosen per group. onCreate loads
 * the product from the id in the arguments, works on a detached copy of its containers and
 * computes the starting enabled state. onViewCreated then wires the adapters and the switch, and
 * each of their callbacks marks the fragment dirty. Container and switch changes are written only
 * in onBackPress, and only when something changed. A program choice, by contrast, is written at
 * once in its own Realm transaction.
 */
package com.bridabex.subtemp.ingredient

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.bridabex.subtemp.R
import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.databinding.FragmentProductDetailsBinding
import com.bridabex.subtemp.ingredient.adapter.ContainersRecyclerViewAdapter
import com.bridabex.subtemp.ingredient.adapter.ProgramItemGroupsRecyclerViewAdapter
import com.bridabex.subtemp.loadconfiguration.ProgramItemGroup
import com.bridabex.subtemp.loadconfiguration.dbConversion.ZyToNomeDbUseCase
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.extentions.programItemGroups
import com.bridabex.subtemp.services.Diagnostics
import com.bridabex.subtemp.settings.notifications.util.LocalizationUtil
import com.bridabex.subtemp.settings.notifications.util.getLocalizedItemName
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.loadProductImage
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.bridabex.subtemp.utilities.Utilities
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.widget.ActionBar
import com.bridabex.subtemp.widget.SIRow

import java.util.UUID

class ProductDetailsFragment : BaseFragment() {

    private lateinit var product: Product
    /**
     * Starts as eligible for measurement and nbUnits > 0. It is cleared when the last container is
     * swiped away, and onBackPress re-reads it from the switch before saving.
     */
    private var enabled: Boolean = false
    /**
     * Detached copy of the product's containers. onBackPress treats it as the full set the product
     * should keep.
     */
    private var containersList: List<Container> = ArrayList()
    private var program: MeasurementProgram? = null
    private var programItemGroupList: List<ProgramItemGroup> = ArrayList()
    private lateinit var containersRecyclerViewAdapter: ContainersRecyclerViewAdapter
    /**
     * Set by every edit callback. onBackPress writes nothing while it is false.
     */
    private var isDirty = false
    /**
     * When false, the enable switch is fixed and container rows cannot be swiped.
     */
    private var canModifyStoreSettings = false

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentProductDetailsBinding? = null

    /**
     * Returns the program of the first enabled supported item, else the first item's program, else
     * null. For example, items [A off, B on] give B's program, and [A off, B off] give A's.
     */
    private val measurementProgramForProduct: MeasurementProgram?
        get() {
            for (programItem in product.supportedProgramItems) {
                if (programItem.isEnabled)
                    return programItem.program
            }

            return if (product.supportedProgramItems.size > 0) {
                product.supportedProgramItems.first().program
            } else
                null
        }

    /**
     * Label for one container. It falls back to the unit string when multiUnitType is empty, and
     * is used in the header and the removal snackbar.
     */
    val type: String
        get() = if (product.multiUnitType.isEmpty())
            getString(R.string.unit)
        else
            product.multiUnitType

    /**
     * Needs containersRecyclerViewAdapter to be assigned first, because the lateinit adapter is
     * attached here.
     */
    private fun initContainersRecyclerView() {
        binding.unitsRecyclerView.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(activity)
        binding.unitsRecyclerView.layoutManager = mLayoutManager
        // Add a divider (or line, separator) between list items.
        val dividerItemDecoration = DividerItemDecoration(
            binding.unitsRecyclerView.context,
            mLayoutManager.orientation
        )
        binding.unitsRecyclerView.addItemDecoration(dividerItemDecoration)
        binding.unitsRecyclerView.adapter = containersRecyclerViewAdapter

        // Concrete implementation of ItemTouchHelper.Callback
        val itemTouchHelperCallback = object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ) {

            // Returning 0 disables swiping for the footer row, and for every row when store
            // settings cannot be modified.
            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                return if (viewHolder is ContainersRecyclerViewAdapter.ViewHolderFooter) {
                    0
                } else if (!canModifyStoreSettings) {
                    0
                } else
                    super.getSwipeDirs(recyclerView, viewHolder)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean { // callback for drag-n-drop, false to skip this feature
                // Drag directions are 0, so moves never happen.
                return false
            }

            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                swipeDir: Int
            ) { // callback for swipe to dismiss

                // Position and item are taken before pendingRemoval so that Undo can put the same
                // container back at the same index.
                val position = viewHolder.adapterPosition
                //RemovingItem shallow copy
                val item = containersList[position]

                containersRecyclerViewAdapter.pendingRemoval(position)
                val snackbar = Snackbar
                    .make(
                        viewHolder.itemView,
                        String.format(getString(R.string.the_s_was_removed),type.lowercase()),
                        Snackbar.LENGTH_LONG
                    )
                    .setAction("UNDO") {
                            // Undo also turns the switch back on if the removal had switched it
                            // off while the product is still marked as measured.
                            _ -> containersRecyclerViewAdapter.addData(item, position)
                        if (!binding.showEnabled.isSwitchChecked && product.measurementEnabled == true) {
                            binding.showEnabled.setSwitch(true)
                            updateViews(true)
                        }
                    }
                val textView =
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                textView.setTextColor(Color.WHITE)
                snackbar.show()

                // Removing the last container turns the product off and greys out its view.
                if (containersList.isEmpty()) {
                    enabled = false
                    binding.showEnabled.setSwitch(false)
                    updateViews(enabled)
                }
                isDirty = true
            }
        }
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.unitsRecyclerView)
    }


    /**
     * The selection callback keeps exactly one enabled item per group. It does this by clearing
     * every item in the group and then enabling the chosen one, all in one transaction.
     */
    private fun initProgramItemGroupRecyclerView() {
        binding.tasksRecyclerView.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(activity)
        binding.tasksRecyclerView.layoutManager = mLayoutManager
        val dividerItemDecoration = DividerItemDecoration(
            binding.tasksRecyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        binding.tasksRecyclerView.addItemDecoration(dividerItemDecoration)
        binding.tasksRecyclerView.adapter =
            programItemGroupList?.let {
                ProgramItemGroupsRecyclerViewAdapter(
                    it,
                    requireActivity()!!.applicationContext
                ) { selectedItem: ProgramItem, itemGroup: ProgramItemGroup ->
                    RealmService.getmRealm().executeTransaction {
                        for (programItem in itemGroup.getProgramItems()) {
                            programItem.isEnabled = false
                        }
                        selectedItem.isEnabled = true
                        // The chosen program is kept in memory as well, and isDirty is set so that
                        // onBackPress also saves.
                        program = selectedItem.program
                        isDirty = true
                    }
                }
            }
    }


    /**
     * The logo finishes the hosting activity. Index 0 places the bar above the other children of
     * parentView.
     */
    override fun initActionBar(ctx: Context, parentView: LinearLayout?) {
        actionBar = ActionBar(ctx)
        actionBar.setLogoAction { requireActivity()!!.finish() }
        setActionBarIcons()
        if (parentView != null) {
            parentView.addView(actionBar, 0)
        }

    }

    private fun setActionBarIcons() {
        actionBar.setLeftButton(getString(R.string.back_), View.OnClickListener {
            requireActivity()!!.onBackPressed()
        })
    }

    /**
     * Black name and an enabled image mean selected; light grey and a disabled image mean not.
     * invalidate makes the image redraw with its new disabled flag.
     */
    private fun updateViews(isSelected: Boolean) {
        val color =
            if (isSelected)
                resources.getColor(R.color.black)
            else
                resources.getColor(R.color.light_grey)
        binding.itemImage.disabled = !isSelected
        binding.itemImage.invalidate()
        binding.itemName.setTextColor(color)
    }

    /**
     * Saves only when isDirty. The switch state is authoritative at this point, overriding any
     * value of enabled computed earlier.
     */
    fun onBackPress() {
        if (isDirty) {
            enabled = binding.showEnabled.isSwitchChecked
            ZYLog.log("onBackPressed containers Change update Model$enabled")

            RealmService.getInstance().update { realm ->
                product.measurementEnabled = enabled

                val containers = product.containers

                // Each container in the edited list is inserted or updated, and is added to the
                // product's relation when its uuid is not already there.
                val containersSet =
                    containers.map { obj: Container -> obj.getUuid() }.toSet()
                for (container in containersList) {
                    realm.insertOrUpdate(container)
                    if (!containersSet.contains(container.getUuid())) {
                        containers.add(container)
                    }
                }
                // Stored containers whose uuid is missing from the edited list are then deleted.
                // For example, stored {a, b} and list {b, c} give c inserted and added, b updated,
                // and a deleted.
                val containersSet2 =
                    containersList.map { obj: Container -> obj.getUuid() }.toSet()
                val toBeRemoved: List<Container> =
                    containers.filter { obj: Container ->
                            !containersSet2.contains(
                                obj.getUuid()
                            )
                        }
                // Deletes without cascading, so only the container rows themselves are removed.
                RealmService.getInstance().deleteWithoutCascade(toBeRemoved)

                // Re-save the store settings once the updates have been applied.
                val store = EntityManager.currentStore()
                // Runs inside the same update block, after the container changes, with the product
                // key in the description.
                SettingsManager.updateStoreSettings(
                    requireActivity()!!,
                    store.storeSettings,
                    "Modified disabled flags for product: " + product!!.getKey(),
                    true,
                    true,
                    null
                )
                // The store is handed to ZyToNomeDbUseCase.toNomeDB after its settings are saved.
                ZyToNomeDbUseCase.toNomeDB(store)

                // Fix the container used for recorded readings in the current day log.
                DayLogManager.fixMeasurementLogEntriesContainerForCurrentDayLog(
                    store.getId(),
                    realm
                );

            }

        }
    }

    /**
     * Requires arguments created by newInstance, and a product with that id. Either missing throws
     * through the !! operators.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Diagnostics.leaveBreadcrumb("ProductDetailsFragment")
        val bundle = arguments!!
        val productId = bundle.getInt(PRODUCT_ID)
        product = ProductManager.fetchProductById(productId)!!
        program = measurementProgramForProduct
        val eligibility = ProductManager.isEligibleForMeasurement(product)
        enabled = eligibility.isEligible() && product.nbUnits > 0
        canModifyStoreSettings = UserDefaultsHelper.getInstance(requireActivity()).canModifyStoreSettings()
        programItemGroupList = product!!.programItemGroups()
        // copyFromRealm detaches the containers, so edits made in the list reach the database only
        // through onBackPress.
        containersList = RealmService.getmRealm().copyFromRealm(product!!.containers)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the fragment framework adds the root view to the container.
        _binding = FragmentProductDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    /**
     * Hides the keyboard and stops the window from resizing while paused. onResume restores resize
     * mode.
     */
    override fun onPause() {
        super.onPause()
        Utilities.dismissKeyboard(requireActivity(), view)
        requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity: FragmentActivity = requireActivity()
        // The category set here is replaced by the localized name at the end of this method.
        binding.unitItemCategory.setTitle(activity.getString(R.string.inventory_category))
        binding.unitItemCategory.setText(
            product.category.name
        )
        binding.inventoryItemId.setText(product.getKey())
        // Pluralizes the type label by appending "s", so "Bottle" becomes "Bottles".
        binding.containersHeader.setText(String.format("%ss", type))
        binding.showEnabled.setSwitch(enabled)
        // fixate stops the user from toggling the switch when store settings cannot be modified.
        if (!canModifyStoreSettings) {
            binding.showEnabled.fixate()
        }
        // The adapter must be built before initContainersRecyclerView, which attaches it.
        containersRecyclerViewAdapter = ContainersRecyclerViewAdapter(containersList, enabled, product.multiUnitType, activity.applicationContext, canModifyStoreSettings, object: ContainersRecyclerViewAdapter.OnContainersRecyclerViewListener {
            override fun addContainer(containers: List<Container>) {
                ZYLog.log("add Containers")
                val view: View? =
                    activity.getWindow().getCurrentFocus()
                isDirty = true
                // Adding the first container while the switch is off turns the product on. The
                // keyboard is then shown for whichever view has focus.
                if (!binding.showEnabled.isSwitchChecked && containers.size == 1) {
                    binding.showEnabled.setSwitch(true)
                    updateViews(true)
                }
                val imm: InputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }

            // Selection only marks the fragment dirty; the chosen container is saved with the rest
            // in onBackPress.
            override fun containerSelected(containers: List<Container>) {
                isDirty = true
            }
        })
        initProgramItemGroupRecyclerView()
        initContainersRecyclerView()
        initActionBar(activity.applicationContext, binding.parentView)

        updateViews(enabled)

        binding.itemImage.loadProductImage(product.imageName)

        binding.showEnabled.setRowEventCallback(object : SIRow.SIRowEvent {
            override fun onCheckedChanged(isChecked: Boolean) {
                ZYLog.log("Enable item checked $isChecked")
                isDirty = true
                // Switching on with no containers inserts a blank container with a random uuid key
                // at the top. This ensures an enabled product always has a container row to fill
                // in.
                if (containersList.isEmpty() && isChecked) {
                    val container = Container()
                    container.key = UUID.randomUUID().toString()
                    container.name = ""
                    containersRecyclerViewAdapter.addData(container, 0)
                }
                updateViews(isChecked)
            }
        })

        // Name and category are shown in their localized forms.
        binding.itemName.setText(
            getLocalizedItemName(
                product
            )
        )
        binding.unitItemCategory.setText(
             LocalizationUtil.localizeCategory(product.category.name)
        )
    }

    companion object {
        const val PRODUCT_ID = "productId"

        /**
         * Use this factory rather than the constructor, because onCreate reads PRODUCT_ID from the
         * arguments.
         */
        fun newInstance(productId: Int): ProductDetailsFragment {
            val instance = ProductDetailsFragment()
            val args = Bundle()

            args.putInt(PRODUCT_ID, productId)
            instance.arguments = args

            return instance
        }
    }

}
