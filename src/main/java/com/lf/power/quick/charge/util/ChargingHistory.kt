/*
 * Keeps a per-month log of days when the battery level reached at least 80, stored as a JSON array
 * of millisecond timestamps under one MMKV key. recordCharge loads that list, adds at most one
 * entry per calendar day and starts a fresh list when the month changes. hasChargedOnDay reads the
 * same list back and matches entries by yyyyMMdd string.
 */
package com.lf.power.quick.charge.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ChargingHistory {
    fun recordCharge(timestamp: Long, currentLevel: Int) {
        // Levels below 80 are dropped, so only charges at 80 or above are logged.
        if (currentLevel < 80) {
            return
        }
        val history = loadHistory()
        // Compares yyyyMMdd strings in the default time zone, so a second qualifying call on the
        // same day adds nothing.
        val sameDayEntries = history.filter {
            formatTimestamp(timestamp) == formatTimestamp(it)
        }
        if (sameDayEntries.isEmpty()) {
            if (history.isEmpty()) {
                saveHistory(timestamp, history)
            } else {
                // Entries are appended in call order, so the last one is the newest and decides
                // the stored month.
                val lastEntry = history[history.size - 1]
                val lastMonth = formatTimestamp(lastEntry, "yyyyMM")
                val curMonth = formatTimestamp(timestamp, "yyyyMM")
                if (lastMonth == curMonth) {
                    saveHistory(timestamp, history)
                } else {
                    // When the month has changed, the old list is discarded: a charge in the month
                    // after the last entry leaves a history of one element.
                    saveHistory(timestamp, mutableListOf())
                }
            }
        }
    }

    /**
     * Appends to the given list and overwrites the whole stored array, so the list passed in
     * becomes the complete history.
     */
    private fun saveHistory(timestamp: Long, history: MutableList<Long>) {
        history.add(timestamp)
        MmkvUtils.put("charging_history_date", Gson().toJson(history))
    }

    fun loadHistory(): MutableList<Long> {
        val chargingHistoryDate = MmkvUtils.getString("charging_history_date")
        // A missing or empty stored value gives a new empty list rather than null.
        if (chargingHistoryDate.isNullOrEmpty()) {
            return mutableListOf()
        }
        val list =
            Gson().fromJson<Any>(chargingHistoryDate, object : TypeToken<List<Long>>() {}.type) as MutableList<Long>
        if (list.isEmpty()) {
            return mutableListOf()
        }
        return list
    }

    fun formatTimestamp(timestamp: Long, dateFormat: String = "yyyyMMdd"): String {
        val date = Date(timestamp)
        // A format that is blank after trimming spaces and control characters falls back to
        // yyyyMMdd; otherwise the untrimmed pattern is used.
        val trimFormat = dateFormat.trim { it <= ' ' }
        if ("" == trimFormat) {
            return SimpleDateFormat("yyyyMMdd").format(date);
        }
        return SimpleDateFormat(dateFormat).format(date)
    }

    fun formatDate(date: Date, dateFormat: String = "yyyyMMdd"): String {
        val trimFormat = dateFormat.trim { it <= ' ' }
        if ("" == trimFormat) {
            return SimpleDateFormat("yyyyMMdd").format(date);
        }
        return SimpleDateFormat(dateFormat).format(date)
    }

    // Checks whether a charge was recorded on the given day of the current month.
    fun hasChargedOnDay(day: Int): Boolean {
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so a day past the month's length rolls over into the
        // next month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day)
        val dayDate = GregorianCalendar(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        val dateStr = formatDate(dayDate.time)
        if (dateStr.isEmpty()) {
            return false
        }
        // True if any stored timestamp formats to the same day string.
        return loadHistory().filter { dateStr == formatTimestamp(it) }.isNotEmpty()
    }
}
