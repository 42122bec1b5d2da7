/*
 * Binds a RescheduleWeeklyTasksViewModel to a Compose view and draws its checklists of tasks as
 * one scrolling list with sticky checklist headers, where each task row lists its recurrences. The
 * binder sends back presses to the compose view. It passes the view model's checklist rows and
 * empty flag into TaskConfiguration, which shows either an empty screen, a header plus list, or
 * nothing. Every click sends a RescheduleTasksEvent that is already built on the row through
 * onEvent. This code keeps no state of its own, so what is drawn depends only on the rows it is
 * given.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.HandlesBack
import com.sysalor.flow.ui.views.core.ViewBinding
import com.bridabex.delightUtils.EntityId
import com.bridabex.sysaLorUtils.compose.bindComposable
import com.bridabex.sysaLorUtils.compose.databinding.ComposeBinding
import com.bridabex.nomeMp.data.TaskMetaRecurrence
import com.bridabex.nomeMp.data.TaskRecurrenceWithSession
import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleTasksEvent
import com.bridabex.nomeMp.flows.weeklyTasks.RescheduleWeeklyTasksViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.compose.ExpandableSection
import com.bridabex.subtemp.utilities.compose.LinkButton
import com.bridabex.subtemp.utilities.compose.NoDataScreen
import com.bridabex.subtemp.utilities.compose.SectionHeader
import com.bridabex.subtemp.utilities.compose.TempTheme
import com.bridabex.subtemp.utilities.compose.ZYDivider
import com.bridabex.subtemp.utilities.compose.conditional

/**
 * The setup block first registers a back handler on the inflated root and then binds the compose
 * view. The second setup argument is ignored. The composable lambda gets the view model and an
 * event callback, and forwards both rows and the empty flag unchanged.
 */
val WeeklyTasksRecurrencesLayout: ViewBinding<RescheduleWeeklyTasksViewModel> = LayoutBinder.create(
    ComposeBinding::inflate,
    RescheduleWeeklyTasksViewModel::sink,
) { view, _ ->
    HandlesBack.Helper.setConditionalBackHandler(view.root, object : HandlesBack {
        // Returns whatever the helper reports for the compose view, so the composed content
        // decides back handling, not this binding.
        override fun onBackPressed(): Boolean = HandlesBack.Helper.onBackPressed(view.composeView)
    })

    bindComposable(view.composeView) { viewModel, onEvent ->
        TaskConfiguration(
            checklistRows = viewModel.checklistRows,
            showEmptyList = viewModel.showEmptyList,
            onEvent = onEvent,
        )
    }
}

/**
 * Sample rows for the preview only. Checklist 1 is marked collapsed but still holds tasks. Task1
 * is expanded with two recurrences, and Task2 has none. This covers the empty, single and multiple
 * cases in the list below.
 */
private val checklistRows = listOf(
    RescheduleWeeklyTasksViewModel.ChecklistRow(
        name = "Checklist 0",
        expanded = false,
        taskRows = emptyList(),
        toggleEvent = RescheduleTasksEvent.ToggledChecklist(checklistId = someRandomId()),
    ),
    RescheduleWeeklyTasksViewModel.ChecklistRow(
        name = "Checklist 1",
        expanded = false,
        taskRows = listOf(
            RescheduleWeeklyTasksViewModel.TaskRow(
                name = "Task1",
                expanded = true,
                recurrences = listOf(
                    RescheduleWeeklyTasksViewModel.TaskRow.Recurrence(
                        days = "Mon, Tue",
                        sessions = "Morning",
                        editRecurrenceEvent = RescheduleTasksEvent.TaskRecurrenceDaysClicked(someRandomTaskRecurrenceWithSession()),
                    ),
                    RescheduleWeeklyTasksViewModel.TaskRow.Recurrence(
                        days = "Fri",
                        sessions = "Lunch",
                        editRecurrenceEvent = RescheduleTasksEvent.TaskRecurrenceDaysClicked(someRandomTaskRecurrenceWithSession()),
                    ),
                ),
                toggleEvent = RescheduleTasksEvent.ToggledTask(taskId = someRandomId()),
            ), RescheduleWeeklyTasksViewModel.TaskRow(
                name = "Task2",
                expanded = false,
                recurrences = emptyList(),
                toggleEvent = RescheduleTasksEvent.ToggledTask(taskId = someRandomId()),
            )
        ),
        toggleEvent = RescheduleTasksEvent.ToggledChecklist(checklistId = someRandomId()),
    ),
)

@Preview(showBackground = true)
@Composable
fun PreviewMessageCard() {
    // The event callback is empty, so clicks in the preview do nothing.
    TaskConfiguration(checklistRows = checklistRows, showEmptyList = false) {

    }
}

/**
 * The opt-in is needed for stickyHeader, which is used inside the LazyColumn below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TaskConfiguration(
    checklistRows: List<RescheduleWeeklyTasksViewModel.ChecklistRow>,
    showEmptyList: Boolean,
    onEvent: (RescheduleTasksEvent) -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The empty flag takes priority over the rows. If it is false and the rows are empty, the
        // column draws nothing at all, not even the section header.
        if (showEmptyList) {
            NoDataScreen(stringResource(R.string.no_tasks_enabled_for_rescheduling))
        } else if (checklistRows.isNotEmpty()) {
            SectionHeader(stringResource(R.string.select_task_to_reschedule))

            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Each checklist adds one sticky header followed by its task items in the same
                // LazyColumn, so a header stays pinned while its tasks scroll under it. Task items
                // are added whether or not checklist.expanded is set, because that flag only goes
                // to the header.
                checklistRows.forEach { checklist ->
                    stickyHeader {
                        ExpandableSection(
                            title = checklist.name,
                            expanded = checklist.expanded,
                            onClick = {
                                onEvent(checklist.toggleEvent)
                            }
                        )
                    }

                    itemsIndexed(checklist.taskRows) { i, taskRow ->
                        TaskRow(
                            row = taskRow,
                            onEvent = onEvent,
                        )

                        // Dividers go only between tasks of one checklist. With three tasks,
                        // lastIndex is 2, so dividers follow i = 0 and i = 1 but not the last
                        // task. No divider is drawn between checklists.
                        if (i < (checklist.taskRows.lastIndex)) {
                            ZYDivider()
                        }
                    }
                }
            }

        }
    }
}

@Composable
internal fun TaskRow(
    row: RescheduleWeeklyTasksViewModel.TaskRow,
    onEvent: (RescheduleTasksEvent) -> Unit,
) {
    // The click modifier sits on the outer column and comes before padding. Its hit area therefore
    // covers the padding, the title row and the recurrence list together.
    Column(
        modifier = Modifier
            .clickable { onEvent(row.toggleEvent) }
            .padding(
                start = TempTheme.listHorizontalRowPadding,
                end = 10.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row height is fixed at 48dp. The weighted Spacer takes all leftover width, which
        // pushes the arrow to the end, so SpaceAround has no spare space left to spread.
        Row(
            modifier = Modifier
                .height(48.dp)
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                row.name,
                fontSize = TempTheme.listTitleFontSize
            )

            Spacer(
                Modifier.weight(1F)
            )

            // With aspectRatio 1 inside the image, a width of 15dp gives a 15 by 15 arrow.
            TaskSectionArrowImage(
                expanded = row.expanded,
                modifier = Modifier.width(15.dp)
            )
        }

        // Recurrences are drawn whenever the list has entries, whatever row.expanded says. The
        // expanded flag only turns the arrow.
        if (row.recurrences.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                row.recurrences.forEach { recurrence ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The link shows the days text and sends that recurrence's edit event,
                        // separate from the task's toggle event.
                        LinkButton(recurrence.days) {
                            onEvent(recurrence.editRecurrenceEvent)
                        }

                        // Sessions text stays on one hint-colored line and is cut with an ellipsis
                        // when too long.
                        Text(
                            recurrence.sessions,
                            modifier = Modifier.padding(0.dp),
                            color = colorResource(R.color.common_text_hint),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }

                // Because the column uses spacedBy, this spacer also gets a 12dp gap before it, so
                // the space after the last recurrence is 12 + 5 = 17dp.
                Spacer(
                    Modifier.height(5.dp)
                )
            }
        }
    }
}

/**
 * Draws the disclosure arrow tinted with buttons2. When expanded, conditional adds a 90 degree
 * rotation, so the arrow turns from its drawn direction to point down for an expanded task.
 */
@Composable
private fun TaskSectionArrowImage(
    expanded: Boolean,
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(R.drawable.disclosure_arrow),
        contentDescription = null, // Decorative image
        modifier = modifier
            .aspectRatio(ratio = 1F, matchHeightConstraintsFirst = false)
            .conditional(expanded) { rotate(90F) },
        colorFilter = ColorFilter.tint(colorResource(R.color.buttons2))
    )
}

/**
 * Always builds an id from the same two literal arguments, so all sample toggle events in the
 * preview carry equal-looking ids.
 */
private fun someRandomId(): EntityId {
    return EntityId("abc", "storeNumber")
}

/**
 * Builds a sample recurrence with no sessions for the preview's edit events. Its key and
 * storeNumber are read from separately created ids, which all hold the same literals.
 */
private fun someRandomTaskRecurrenceWithSession(): TaskRecurrenceWithSession {
    return TaskRecurrenceWithSession(
        recurrence = TaskMetaRecurrence(
            someRandomId(),
            key = someRandomId().key,
            storeNumber = someRandomId().storeNumber,
            cronExpression = "0 0 0 ? * MON",
            taskMetaId = EntityId("def", "storeNumber"),
        ),
        sessions = emptyList()
    )
}
