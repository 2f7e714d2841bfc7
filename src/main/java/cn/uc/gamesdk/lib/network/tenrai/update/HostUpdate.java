/*
 * Fetches DNS records over HTTP. The static update methods build a body of "|host_ip" entries, put
 * the request code in front and POST it synchronously to the URL chosen by the selector. The reply
 * is parsed into DnsRecords, and timing and result are reported through TenraiStat. The response
 * and the record list are kept on the instance, and getResponse and getResult return what the last
 * update stored. The call blocks the calling thread for up to the connect and read timeouts.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.OkHttpClientCreator;
import cn.uc.gamesdk.lib.network.tenrai.model.DnsRecord;
import cn.uc.gamesdk.lib.network.tenrai.stat.TenraiStat;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import cn.uc.gamesdk.utils.base.Check;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class HostUpdate {
    private static final String CLASS_NAME = "HostUpdate";

    /**
     * Both timeouts are in milliseconds (10 s to connect, 5 s to read) and are handed to
     * OkHttpClientCreator for a new client on each request.
     */
    private static final long CONNECT_TIMEOUT = 10 * 1000;
    private static final long READ_TIMEOUT = 5 * 1000;
    /**
     * Put in front of the whole body, so one host with no IPs and ipCount 2 posts "505|h|h".
     */
    private static final String REQUEST_CODE = "505";
    private static final String MEDIA_FORMAT = "application/x-www-form-urlencoded";

    private UrlSelector mSelector = null;
    private TenraiResponse mResponse = null;
    private List<DnsRecord> mDataList = null;

    /**
     * A null or empty map sends no request and posts no stat: the result is ERR_PARAMS with a null
     * list. Otherwise each entry adds its own "|"-led section and one request covers all hosts;
     * the raw List values reach getBody as List<String>.
     */
    public static HostUpdate update(Map<String, List> hosts) {
        HostUpdate fetcher = new HostUpdate();

        if (null == hosts || hosts.isEmpty()) {
            fetcher.mResponse = TenraiResponse.makeErrorResponse(TenraiResponse.ERR_PARAMS);
            fetcher.mDataList = null;
        } else {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, List> entry : hosts.entrySet()) {
                body.append(fetcher.getBody(entry.getKey(), entry.getValue()));
            }
            fetcher.update(hosts.keySet(), body.toString());
        }

        return fetcher;
    }

    /**
     * A null ipList is allowed; the body then holds ipCount bare "|hostName" entries.
     */
    public static HostUpdate update(final String hostName, List<String> ipList) {
        final HostUpdate fetcher = new HostUpdate();
        String body = fetcher.getBody(hostName, ipList);
        fetcher.update(Arrays.asList(hostName), body);
        return fetcher;
    }

    public HostUpdate() {
        // set default selector
        setUrlSelector(new TenraiUrlSelector());
    }

    public TenraiResponse getResponse() {
        return mResponse;
    }

    public List<DnsRecord> getResult() {
        return mDataList;
    }

    /**
     * On this path the result list is never null: it is empty when the request fails and holds the
     * parsed records in reply order when the status is 200.
     */
    public TenraiResponse update(String url, String body) {
        TenraiResponse resp = syncPost(url, body);
        List result = new ArrayList();

        if (resp.success()) {
            UCLog.debug(CLASS_NAME, "update", "request succ, data=" + resp.getRespData());

            ResponseParser parser = new ResponseParser(resp.getRespData());
            for (Object host : parser) {
                result.add(host);

            }
        } else {
            UCLog.warn(CLASS_NAME, "update", "request fail, code=" + resp.getCode());
        }

        mResponse = resp;
        mDataList = result;

        return mResponse;
    }

    /**
     * The measured cost includes URL selection, the request and parsing. The stat is posted
     * whether or not the request worked, with the host names joined as "[a, b]".
     */
    private boolean update(final Collection<String> hostNames, final String body) {
        long start = System.currentTimeMillis();
        String url = getUrl();
        String data = REQUEST_CODE + body;

        TenraiResponse resp = update(url, data);
        long costTime = System.currentTimeMillis() - start;

        TenraiStat.updateStat(Arrays.toString(hostNames.toArray()), url,
                data, costTime, resp.getCode());

        return resp.success();
    }

    public void setUrlSelector(UrlSelector selector) {
        mSelector = selector;
    }

    /**
     * Empty url or data returns ERR_PARAMS before any network use. An IOException from the call or
     * from reading the body becomes ERR_IO. Any HTTP status passes through makeResponse, and only
     * 200 later counts as success.
     */
    private TenraiResponse syncPost(String url, String data) {
        UCLog.debug(CLASS_NAME, "syncPost", "url=" + url + ", body=" + data);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
            UCLog.warn(CLASS_NAME, "syncPost", "params error, url=" + url + ", body=" + data);
            return TenraiResponse.makeErrorResponse(TenraiResponse.ERR_PARAMS);
        }

        MediaType MEDIA_TYPE = MediaType.parse(MEDIA_FORMAT);

        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, data);
        OkHttpClient client = OkHttpClientCreator.create(CONNECT_TIMEOUT,
                READ_TIMEOUT);
        Request request = new Request.Builder().url(url).post(requestBody)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            return TenraiResponse.makeResponse(response);
        } catch (IOException e) {
            return TenraiResponse.makeErrorResponse(TenraiResponse.ERR_IO);
        }
    }

    public String getUrl() {
        return mSelector.getUrl();
    }

    /**
     * Writes at least ipCount entries, or one per IP when there are more. For example, with
     * ipCount 3, host h and IPs [a] this yields "|h_a|h|h"; with four IPs it yields four "h_ip"
     * entries.
     */
    private String getBody(String hostName, List<String> ips) {
        int size = SystemConfig.instance().get(TenraiConfig.class).ipCount;

        if (null != ips && ips.size() > size) {
            size = ips.size();
        }

        StringBuilder body = new StringBuilder();
        Iterator<String> ipIt = ips == null ? null : ips.iterator();
        for (int index = 0; index < size; ++index) {
            body.append("|").append(hostName);
            if (null != ipIt && ipIt.hasNext()) {
                body.append("_").append(ipIt.next());
            }
        }

        return body.toString();
    }

    /**
     * Splits a reply such as "h_x_60|g_y_30" into records, keeping them in first-seen order.
     */
    private static final class ResponseParser implements Iterable<DnsRecord> {
        private static final String SEPARATOR = "\\|";
        private static final String SOULIGNER = "_";

        private static final int RECORD_LENGTH = 3;

        private LinkedHashSet<DnsRecord> mRecordArray;

        public ResponseParser(String data) {
            Check.d(!TextUtils.isEmpty(data), "should not be empty");

            if (!TextUtils.isEmpty(data)) {
                // The pipe is escaped because split takes a regex. A leading "|" gives an empty
                // first element, which parserRecord drops.
                String[] recordArray = data.split(SEPARATOR);
                int len = recordArray.length;
                mRecordArray = new LinkedHashSet<DnsRecord>(len);

                DnsRecord record;
                for (int index = 0; index < len; ++index) {
                    record = parserRecord(recordArray[index]);
                    if (null != record) {
                        mRecordArray.add(record);
                    }
                }
            }
        }

        /**
         * An item must split on "_" into exactly three parts. "h_x_60" gives hostname h, ip x and
         * ttl "60", while an item with a missing or extra "_" is skipped.
         */
        private DnsRecord parserRecord(String recordStr) {
            DnsRecord record = null;
            if (!TextUtils.isEmpty(recordStr)) {
                String[] recordItems = recordStr.split(SOULIGNER);

                if (RECORD_LENGTH == recordItems.length) {
                    record = new DnsRecord();

                    record.hostname = recordItems[0];
                    record.ip = recordItems[1];
                    record.ttl = recordItems[2];
                }
            }

            return record;
        }

        @Override
        public Iterator<DnsRecord> iterator() {
            // The set is null only when the reply data was empty; an empty iterator then lets
            // update's loop add nothing.
            if (null != mRecordArray) {
                return mRecordArray.iterator();
            } else {
                return (new ArrayList<DnsRecord>(0)).iterator();
            }
        }
    }
}
