/*
 * Checks that the YouTube Analytics BatchReport and Group models read their JSON through Gson and
 * write it back unchanged.
 */
package com.google.api.services.youtubeAnalytics.model;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;

public class ModelJsonTest {

    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();

    @Test
    public void batchReportAndGroupReadAndWriteTheirJson() throws Exception {
        // Written with single quotes for readability and turned into real JSON by the replace.
        // Keys are in alphabetical order and times carry milliseconds, because the round-trip
        // assertion compares the serialized string exactly.
        String reportJson = ("{'id':'r1','kind':'youtubeAnalytics#batchReport','outputs':[{'downloadUrl':"
                + "'http://localhost/r1.csv','format':'CSV','type':'cloudStorageOutput'}],'reportId':'d1',"
                + "'timeSpan':{'endTime':'2017-03-01T09:30:00.000Z','startTime':'2017-01-12T15:34:03.000Z'},"
                + "'timeUpdated':'2017-03-01T09:30:00.000Z'}").replace('\'', '"');
        BatchReport report = JSON.fromString(reportJson, BatchReport.class);
        assertEquals("r1", report.getId());
        assertEquals("CSV", report.getOutputs().get(0).getFormat());
        // Expected values are the epoch milliseconds of the timestamps in the JSON, so parsing
        // must read them as UTC.
        assertEquals(1484235243000L, report.getTimeSpan().getStartTime().getValue());
        assertEquals(1488360600000L, report.getTimeUpdated().getValue());
        assertEquals(reportJson, JSON.toString(report));

        String groupJson = ("{'contentDetails':{'itemCount':'3','itemType':'youtube#video'},'etag':'e1',"
                + "'id':'g1','kind':'youtube#group','snippet':{'publishedAt':'2017-01-12T15:34:03.000Z',"
                + "'title':'Trips'}}").replace('\'', '"');
        Group group = JSON.fromString(groupJson, Group.class);
        assertEquals("g1", group.getId());
        // itemCount is a JSON string and must come back as a BigInteger.
        assertEquals(BigInteger.valueOf(3), group.getContentDetails().getItemCount());
        assertEquals(1484235243000L, group.getSnippet().getPublishedAt().getValue());
        assertEquals(groupJson, JSON.toString(group));
    }
}
