/*
 * Screen that shows the equipment details fragment inside the frame of its layout.
 */
package com.bridabex.subtemp.ingredient

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R

class EquipmentDetailsTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_details_test)
        // Add the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and adding again would stack a duplicate.
        if (null == savedInstanceState) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.equipment_details_frame, EquipmentDetailsFragment.create(), "equipmentDetails")
                    .commit()
        }
    }
}
