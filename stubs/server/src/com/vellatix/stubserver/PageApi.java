package com.vellatix.stubserver;

import com.vellatix.carrental.common.Consts;

import java.util.List;
import java.util.Map;

import static com.vellatix.stubserver.Store.intOf;
import static com.vellatix.stubserver.Store.text;

/**
 * The web pages of the app's page settings (res/values/config.xml), as plain HTML: the user
 * agreement (agreement_url), each car's count of out-of-fence alarms (play_item_url), and a
 * financial product's detail and Q&A (financial_web_root_url + its detail_url / qa_url).
 * State: seed keys "agreement" (title, paragraphs) and "financialQa" (one row per question: fp_id
 * (the product), question, answer); the rest is read from "cars", "alarms" (see GpsApi) and
 * "financialProducts" (see FinancialApi).
 */
public class PageApi {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("GET", "/base/userProtocol", req -> {
            Map<String, Object> agreement = store.object("agreement");
            StringBuilder body = new StringBuilder();
            for (Object paragraph : (List<?>) agreement.get("paragraphs")) {
                body.append("<p>").append(escape(paragraph)).append("</p>\n");
            }
            return page(text(agreement.get("title")), body);
        });

        // out-of-fence alarms are those of the type that the app's fence alarm list asks for
        server.route("GET", "/diu/", req -> {
            StringBuilder body = new StringBuilder("<table>\n<tr><th>车牌号</th><th>出围栏次数</th></tr>\n");
            for (Map<String, Object> car : store.list("cars")) {
                int count = 0;
                for (Map<String, Object> alarm : store.list("alarms")) {
                    if (intOf(alarm.get("alarmType")) == Consts.ALARM_TYPE_FENCE
                            && CarApi.unitOf(car, text(alarm.get("gpsNum"))) != null) {
                        count++;
                    }
                }
                body.append("<tr><td>").append(escape(car.get("carNumber"))).append("</td><td>").append(count)
                        .append("</td></tr>\n");
            }
            return page("出围栏统计", body.append("</table>\n"));
        });

        // the product id is the path's last part, e.g. /product/detail/3
        server.route("GET", "/product/detail/", req -> {
            Map<String, Object> product = product(store, req);
            if (product == null) {
                return page("产品不存在", "");
            }
            // charge_type 0: rate per day, term in days; 1: per month, in months
            String unit = intOf(product.get("charge_type")) == 0 ? "日" : "月";
            return page(text(product.get("name")),
                    String.format("<p>利率：%.2f%%/%s</p>\n<p>期限：%d%s</p>\n<p>最高比例：%.0f%%</p>\n",
                            ((Number) product.get("loan_rate")).doubleValue() * 100, unit,
                            intOf(product.get("due_time")), unit,
                            ((Number) product.get("max_ratio")).doubleValue() * 100));
        });

        server.route("GET", "/product/qa/", req -> {
            Map<String, Object> product = product(store, req);
            if (product == null) {
                return page("产品不存在", "");
            }
            StringBuilder body = new StringBuilder();
            for (Map<String, Object> qa : store.list("financialQa")) {
                if (intOf(qa.get("fp_id")) == intOf(product.get("id"))) {
                    body.append("<h3>").append(escape(qa.get("question"))).append("</h3>\n<p>")
                            .append(escape(qa.get("answer"))).append("</p>\n");
                }
            }
            return page(text(product.get("name")) + " 常见问题", body);
        });
    }

    /** The product whose id ends the path, or null when there is none (or it is deleted). */
    private static Map<String, Object> product(Store store, Request req) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1);
        Map<String, Object> product = store.find("financialProducts", "id", id);
        return product == null || intOf(product.get("del_flag")) != 0 ? null : product;
    }

    private static String page(String title, CharSequence body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>\n"
                + "<body>\n<h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n";
    }

    private static String escape(Object value) {
        return text(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
