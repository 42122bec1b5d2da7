/*
 * Developer screen whose four buttons each start one manual check: downloading a fixed list of
 * temperature logs, uploading a day log with the store number "wrongStoreNumber", grouping each
 * product's program items, and showing a fingerprint dialog. The network checks are built as
 * RxJava streams subscribed on the io scheduler. Results and errors go to logcat under TAG, partly
 * through the small shared consumer classes in this package. The grouping and the dialog run
 * directly on the main thread.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.test.TestRestClient
import com.bridabex.subtemp.sync.DayLogHeaderJson
import com.bridabex.subtemp.sync.DayLogJson
import com.bridabex.subtemp.sync.DeletedEntryJson
import com.bridabex.subtemp.sync.MeasureStatsJson
import com.bridabex.subtemp.sync.MeasurementLogEntryJson
import com.bridabex.subtemp.sync.MeasurementLogJson
import com.bridabex.subtemp.sync.saveTempLog
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.EntityManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Date

class TestRestActivity : AppCompatActivity() {
    private val restClient = TestRestClient()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, since they look up the
        // buttons inside it.
        setContentView(R.layout.activity_test_rest)

        val button = findViewById<Button>(R.id.btn_test_ok)
        button.setOnClickListener {
            this.downloadTempLogs()
        }

        val button500 = findViewById<Button>(R.id.btn_test_500)
        button500.setOnClickListener {
            this.uploadTempLogFailure()
        }

        val allGroups = findViewById<Button>(R.id.btn_test_groups)
        allGroups.setOnClickListener {
            // The store is looked up again on each click, so the grouping runs over whatever
            // products the current store holds at that moment.
            val store = EntityManager.currentStore(this)
            store.products.forEach { product ->
                programItemGroups(product)
            }
        }

        val fingerPrintButton = findViewById<Button>(R.id.btn_test_fingerprint)
        fingerPrintButton.setOnClickListener {
            this.testFingerPrint()
        }
    }

    /**
     * Splits the product's supported program items into those whose group is the empty string and
     * those with any other group, then buckets the latter by group value.
     */
    fun programItemGroups(item: Product): ArrayList<ProgramItem>? {
        val ungroupedItems = ArrayList<ProgramItem>()
        item.getSupportedProgramItems().forEach { programItem ->
            if (programItem.group == "")
                ungroupedItems.add(programItem)
        }
        // getSupportedProgramItems is called a second time here, once for each pass.
        val groupedItems = item.getSupportedProgramItems().filter { programItem ->
            programItem.group != ""
        }
        // groupBy keeps keys in first-seen order and items in list order: items A, B, C, D with
        // groups "", "x", "y", "x" give ungrouped [A] and {x=[B, D], y=[C]}.
        val groups = groupedItems.groupBy { groupedItems ->
            groupedItems.group
        }
        groups.values
        return null
    }

    /**
     * Shows an alert dialog built from the fingerprint layout with a single button.
     */
    private fun testFingerPrint() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        dialogBuilder.setView(inflater.inflate(R.layout.fingerprint_alert_dialog, null))

        // The positive slot carries the cancel label, and its listener does nothing, so a tap only
        // closes the dialog.
        dialogBuilder.setPositiveButton(R.string.cancel, NoOpDialogClickListener.instance)
        dialogBuilder.show()
    }

    /**
     * Requests every path in the list one after another and logs each result or the error that
     * stops the run.
     */
    private fun downloadTempLogs() {
        // Paths are passed to downloadTemplog exactly as written; some contain backslashes and
        // upper-case ids, and none are normalized here.
        val paths = listOf(
            "pl3430/0ea20d09-e36f-4243-ad33-1b2db18d8cd4.json",
            "pl3430/2244b74e-c3f9-4067-986a-a987373a1c0a.json",
            "pl3430/961f27a6-0a18-4e9d-9a2a-6328002b5ec6.json",
            "pl3430/2e1b87d3-0559-4b99-98ea-965b119841d3.json",
            "pl3430/7d747a8b-4cc9-41ed-a7cc-f7bddce9707f.json",
            "pl3430/412d2056-2002-4440-b139-5a3a6386d308.json",
            "pl3430/a3a7a574-a2a8-49ba-b116-77427a796c39.json",
            "pl3430/e26d26fd-0e6b-43df-b493-7ba288f6934b.json",
            "pl3430/57e4e537-1909-42e8-b1c4-c104a4bee6f3.json",
            "pl3430/c50ab0d2-db19-42a5-8bd3-39edd85d9629.json",
            "pl3430/f4575fba-3009-4bbe-8219-a7597eb115b3.json",
            "pl3430/a6d17650-b979-4b51-b272-421391894931.json",
            "pl4581/6e52c59c-a0ea-4b92-9828-9d3614f39cb6.json",
            "pl4581/1ddfde10-02b5-4ed0-81a6-09b3a9bddf5b.json",
            "pl4581/8c0009b9-15ec-4aa7-9279-5f3872d58073.json",
            "pl4581/76c75ab2-e140-4227-9de0-9585828581ba.json",
            "pl4581/32247a4c-900e-4b22-b359-55e0527f24bd.json",
            "pl4581/2e83ba76-3097-4420-9e05-07cc8a95c914.json",
            "pl4581/ec1b7c6a-8b03-4606-aff7-4df5e70e3e67.json",
            "pl4581/38e25103-7910-4bbe-8a7b-35834a0c8492.json",
            "pl4581/3fac9208-317b-4f78-adc6-1c9c7023427f.json",
            "pl4581/3ef4c72d-c023-4835-a53a-f0ce5d79a18e.json",
            "90157/3f74275d-5c93-4c9c-848a-74b5e1456c8f.json",
            "90157/bda8fa9d-88c8-4fbc-89e7-893c0e3ba0cc.json",
            "90157/0a99e026-e4b7-40a2-9c5b-48ec636f0df8.json",
            "90157/f813efe8-33fa-41c4-9138-1a899af90fe9.json",
            "90157/9fb4b373-d287-4f8f-9213-c068446559d7.json",
            "90157/265a2264-a64a-4af6-95ae-585bf84fd724.json",
            "90157/521C9543-B119-4DD4-80AD-355A48AA9FCE.json",
            "90157/35e86fd5-e91f-4774-85bd-8feeef15f20a.json",
            "90157/15ddb2fc-d25e-4f3f-9803-79fa7d0c4dff.json",
            "90157/a87080da-3bfe-4daf-91da-6aaa60c10e33.json",
            "90157/6cdba226-5906-48d6-b570-5a5409e90b6e.json",
            "90157/22ceb7a7-432d-4c33-ae9c-256a4d8b6246.json",
            "90157/5982ebe4-53d0-4f9f-a0ac-432b9a8ad6fe.json",
            "90157/7b70fc07-9245-466c-893f-6a490825d9ed.json",
            "90157/e293b41a-0f59-40bd-a4ab-704978eddd14.json",
            "90157/de1dda06-8a75-4fbf-a5b8-c9e8a8dd98b6.json",
            "90157/2b498a50-c435-4508-8d0f-aad731d2e77b.json",
            "90157/a10c11d3-d6e6-4795-bf2f-3ca3dfbd3f81.json",
            "90157/cd6f4f85-39d4-4494-819a-f034823fc127.json",
            "90157/b7884328-a739-4c83-983e-ceb84203d526.json",
            "Tenants\\2\\90157/1A67A96C-FF0B-448E-BF53-63B9586EEB13.json",
            "Tenants\\2\\90157/63B99BAC-2ECB-4D79-B375-3989381C8C3C.json",
            "Tenants\\2\\90157/CD167625-B009-4EEE-83FE-594DB5173EF4.json",
            "Tenants\\2\\90157/02C6DDC2-9751-4680-8512-57CD99D334E4.json",
            "Tenants\\2\\90157/43AB94E1-2341-4163-907B-A3570A994F10.json",
            "Tenants\\2\\90157/A5B589C0-D323-40A9-B33D-1D9C3FA39019.json",
            "Tenants\\2\\90157/9F5970B9-B8C1-4D76-94D7-48A17BE9F900.json",
            "Tenants\\2\\90157/6484E9DE-9F9B-42D1-8C4E-F28F685A893B.json",
            "Tenants\\2\\90157/6229D031-2094-4D58-BFB0-8452599631D5.json",
            "Tenants\\2\\90157/D12BA842-9A3E-4EC4-B3C2-36E6C685C601.json",
            "Tenants\\2\\90157/30E1D36D-A3C7-4787-81DC-171CB63F4CB8.json",
            "Tenants\\2\\90157/221320A7-BB2C-4C19-A15A-3627AE8AC673.json",
            "Tenants\\2\\90157/F56DB7FB-227E-4B40-BDCD-B4EE9EE2960F.json",
            "Tenants\\2\\90157/98C52A30-22B0-4EC2-82B3-8A9F580B2F27.json",
            "Tenants\\2\\90157/81DC61C3-EAE9-4ED6-BE20-2D9626372427.json",
            "Tenants\\2\\90157/32DDDFE0-DDA6-45B4-BF6A-825E8BA4143A.json",
            "Tenants\\2\\90157/2D1850A4-45F9-488D-BB65-75EE4C0F21EA.json",
            "Tenants\\2\\90157/281C3B72-2A6B-42B1-9183-85727896C23C.json",
            "Tenants\\2\\90157/71E31C05-9A72-4A07-B212-E5DD07852DD8.json",
            "Tenants\\2\\90157/851518BB-533A-4576-B88C-D4EB0B2EC737.json",
            "Tenants\\2\\90157/4BDC53F4-1A85-4824-8277-97F712CFB972.json",
            "Tenants\\2\\90157/A43CA47E-7AC9-470F-8F0B-89623238C040.json",
            "Tenants\\2\\90157/2F35FFC3-9013-4880-A1B0-FA5F76301F31.json",
            "Tenants\\2\\90157/C178AE8E-868F-4CE3-81B6-787D5B6259D6.json",
            "Tenants\\2\\90157/D91BE5ED-989B-4E33-BAB8-7AC8177A7A9A.json",
            "Tenants\\2\\90157/A750E351-3469-4AB5-A8FC-D4F836A7D0FB.json",
            "Tenants\\2\\90157/D1D9954A-BD9E-4604-AC9A-FE0370D37092.json"
        )

        // Each download result is turned into an Observable so that concat can chain all of them.
        val observables = paths.map {
            RestClientFactory.temperatureService().downloadTemplog(it).toObservable()
        }
        // concat subscribes to the next source only after the previous one completes, so downloads
        // run in list order one at a time; the first error ends the stream and later paths are
        // never requested. subscribeOn moves the subscription off the main thread.
        val download = Observable.concat(observables)
            .subscribeOn(Schedulers.io())
            .doOnError(DownloadErrorLogger.instance)
        // With no observeOn, onNext and onError run on the io thread; they only log. onError falls
        // back to toString because the message can be null.
        download.subscribeBy(
            onError = { t: Throwable ->
                t.printStackTrace()
                Log.d(TAG, t.message ?: t.toString())
            },
            onNext = { dayLog ->
                Log.d(TAG, dayLog.toString())
            })
    }

    /**
     * Builds a header and a day log from fixed test values, sends them through saveTempLog, and
     * logs the response or the error.
     */
    private fun uploadTempLogFailure() {
        // The arguments are positional and follow DayLogHeaderJson's constructor order; the header
        // gets an unmodified Date().
        val tempLogHeader = DayLogHeaderJson(
            "EK_Test_saveRestClientAndroid",
            Date(),
            null,
            "TestScheduleKey",
            emptyList<MeasureStatsJson>(),
            null,
            false,
            "4"
        )

        // The day log's date goes through DateHelper.resetTime, unlike the header's date.
        val tempLogEntry = DayLogJson(
            "133",
            emptyList<MeasurementLogEntryJson>(),
            DateHelper.resetTime(Date()),
            "EK_Test_saveRestClientAndroid",
            emptyList<DeletedEntryJson>(),
            0,
            "true",
            "4",
            emptyList<MeasurementLogJson>(),
            "wrongStoreNumber",
            "timeScheduleTest",
            null
        )
        // The same store number is given here and inside the day log.
        val saveRequest = saveTempLog(
            RestClientFactory.temperatureService(),
            "wrongStoreNumber",
            tempLogHeader,
            tempLogEntry,
            null
        )
        // doOnError only logs. The error then travels on to the subscriber, whose error consumer
        // takes it without further action.
        saveRequest.subscribeOn(Schedulers.io())
            .doOnError(UploadErrorLogger.instance)
            .subscribe(SaveTempLogResponseLogger.instance, Consumer<Throwable> { })
    }

    companion object {
        /**
         * Every logger class in this package writes under this tag, so the output of all these
         * checks can be filtered in logcat with one tag.
         */
        const val TAG = "TestRestActivity"
    }

}
