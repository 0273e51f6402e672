/*
 * Drives the medical-record upload screen against a local test server. Each test starts the screen
 * for task item 12 with a seeded patient and hospital. It fills the form through the type popup,
 * the date-and-time dialog and the photo picker, then presses save. In a full upload the record is
 * posted first, and its photos and the task attachment update reuse the id the server gave the
 * record. The second test checks the toasts that block saving, and shows that a record the server
 * gives no id ends the chain after that first post.
 */
package com.calvidor.zoneapp.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.UploadSupport;
import com.calvidor.zoneapp.health.CaseGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadingDiseaseHistoryActivityTest {

    /**
     * A new server is started for each test and stopped after it, so recorded requests never carry
     * over between tests.
     */
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private UploadingDiseaseHistoryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Seed.patient(app, 1001);
        Seed.hospital(app, 9, "http://site.example/");
        // urlMap is static, so this entry outlives the test unless someone clears it, as
        // H5BridgeTest does in its own setup.
        UrlConstant.urlMap.put(UrlConstant.SrvPlanWebApi, "http://srvplan.example/SrvPlanWebApi");
        // TaskItemId and dTime come back unchanged in the task update as TaskCategoryId and Date.
        Intent start = new Intent(app, UploadingDiseaseHistoryActivity.class)
                .putExtra("TaskItemId", 12).putExtra("dTime", "2026-12-17");
        activity = Robolectric.buildActivity(UploadingDiseaseHistoryActivity.class, start).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Type from the popup, the text fields, the date from the picker dialog, two photos. */
    private void fill(int year, String... photos) {
        activity.findViewById(R.id.id_up_type_text).performClick();
        // The type choices open in a popup window rather than a dialog, so it is found as the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing outpatient service fills in the label the first test asserts, and that label is
        // posted as ReportType 3.
        popup.getContentView().findViewById(R.id.id_popu_layout_outpatient_service).performClick();
        ((EditText) activity.findViewById(R.id.id_up_hospital_text)).setText("第一医院");
        ((EditText) activity.findViewById(R.id.id_up_subjects_text)).setText("心内科");
        ((EditText) activity.findViewById(R.id.id_up_diagnosis_text)).setText("高血压");

        activity.findViewById(R.id.id_up_physical_examination_date_text).performClick();
        // One dialog holds both a date picker and a time picker, and the field only changes when
        // its save button is pressed.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(year, 11, 17);
        TimePicker time = picker.findViewById(R.id.picker_time);
        time.setHour(9);
        time.setMinute(30);
        // Saving writes the date and time, down to the minute, as "yyyy-MM-dd HH:mm" into the
        // examination date field.
        picker.findViewById(R.id.id_dialog_save).performClick();

        GridView grid = activity.findViewById(R.id.id_uploading_photo_grv);
        grid.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        // Only one picker request is started. Each photo then comes back as its own RESULT_OK
        // answer to that request, with one path under "File_iamge_Path".
        ShadowActivity.IntentForResult pickerIntent = shadow.getNextStartedActivityForResult();
        assertEquals(CaseGroupActivity.class.getName(), pickerIntent.intent.getComponent().getClassName());
        for (String photo : photos) {
            shadow.receiveResult(pickerIntent.intent, Activity.RESULT_OK, new Intent().putExtra("File_iamge_Path", photo));
        }
    }

    @Test
    public void uploadsTheRecordItsPhotosAndMarksTheTask() throws Exception {
        fill(2026, UploadSupport.picture(app, "r1.jpg"), UploadSupport.picture(app, "r2.jpg"));
        assertEquals("门诊病历", ((TextView) activity.findViewById(R.id.id_up_type_text)).getText().toString());
        assertEquals("2026-12-17 09:30",
                ((TextView) activity.findViewById(R.id.id_up_physical_examination_date_text)).getText().toString());

        // Save posts the record, then each photo, then the task update, so waiting for the task
        // update means the whole chain has run.
        activity.findViewById(R.id.id_up_save).performClick();
        // The screen finishes with RESULT_OK only after that last request.
        UploadSupport.await(() -> !server.requests("/SrvPlan/UpdateTaskitemAttachment").isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        List<StandInServer.Received> sent = server.requests("/Diary/UploadReportPhoto");
        // Three posts go to the same endpoint: the record itself first, then the two photos.
        assertEquals(3, sent.size());
        StandInServer.Received record = sent.get(0);
        assertEquals("3", record.params.get("ReportType"));
        assertEquals("心内科", record.params.get("Dept"));
        assertEquals("2026-12-17 09:30", record.params.get("MedicalTime"));
        // recordId is the value the server recorded as assigned to the first post, and both the
        // last photo post and the task update must carry it as URPhotoID.
        String recordId = record.params.get("assigned");
        assertEquals(recordId, sent.get(2).params.get("URPhotoID"));
        assertTrue(sent.get(2).files.get("File").length > 0);

        StandInServer.Received update = server.requests("/SrvPlan/UpdateTaskitemAttachment").get(0);
        assertEquals(recordId, update.params.get("URPhotoID"));
        assertEquals("12", update.params.get("TaskCategoryId"));
        assertEquals("2026-12-17", update.params.get("Date"));
    }

    @Test
    public void emptyTypeIsAskedForAndAFutureDateIsRefused() throws Exception {
        String photo = UploadSupport.picture(app, "r3.jpg");
        // With nothing filled in, the photo check fails first, so its toast shows before any type
        // check runs.
        activity.findViewById(R.id.id_up_save).performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

        fill(2099, photo);
        ((EditText) activity.findViewById(R.id.id_up_type_text)).setText("");
        activity.findViewById(R.id.id_up_save).performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/Diary/UploadReportPhoto").isEmpty());

        ((EditText) activity.findViewById(R.id.id_up_type_text)).setText("体检报告");
        activity.findViewById(R.id.id_up_save).performClick();
        UploadSupport.await(() -> !server.requests("/Diary/UploadReportPhoto").isEmpty());
        UploadSupport.await(() -> true);
        assertEquals(1, server.requests("/Diary/UploadReportPhoto").size());
        // The record dated 2099 gets no assigned id, so no photo post follows it and the screen
        // stays open.
        assertEquals(null, server.requests("/Diary/UploadReportPhoto").get(0).params.get("assigned"));
        assertFalse(activity.isFinishing());
    }
}
