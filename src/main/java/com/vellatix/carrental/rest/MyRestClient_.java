/*
 * Wraps one RestTemplate in typed methods, each sending one HTTP request to a fixed path under a
 * root URL that can be changed, and returning the reply body decoded into a response class. Each
 * method appends a path template to rootUrl and fills its {name} placeholders from a HashMap keyed
 * by the same names. It then calls exchange with GET, POST or PUT, sometimes with a JSON or form
 * body, and returns getBody(). The constructor must run first, because it creates the template and
 * fixes the converter list that decides how bodies are written and read. Every method handles
 * failure the same way: a NestedRuntimeException goes to the registered RestErrorHandler and the
 * method returns null, or is rethrown when no handler is set.
 */
package com.vellatix.carrental.rest;

import android.content.Context;

import com.vellatix.carrental.data.VersionsInfo;
import com.vellatix.carrental.data.request.AddCarRequest;
import com.vellatix.carrental.data.request.AddCarSelfUseRequest;
import com.vellatix.carrental.data.request.AddDriverRequest;
import com.vellatix.carrental.data.request.AddLeaseRequest;
import com.vellatix.carrental.data.request.AddMaintainRequest;
import com.vellatix.carrental.data.request.AddRefundRequest;
import com.vellatix.carrental.data.request.AddRepairRequest;
import com.vellatix.carrental.data.request.AddReportRequest;
import com.vellatix.carrental.data.request.AddYearlyInspectionRequest;
import com.vellatix.carrental.data.request.AmendOrderStatusRequest;
import com.vellatix.carrental.data.request.CarSelfUseReturnCarRequest;
import com.vellatix.carrental.data.request.CreatOrdersRequest;
import com.vellatix.carrental.data.request.LeaseReturnCarRequest;
import com.vellatix.carrental.data.request.LoginRequest;
import com.vellatix.carrental.data.request.LongStayRequest;
import com.vellatix.carrental.data.request.MaintainReturnCarRequest;
import com.vellatix.carrental.data.request.RegisterOrResetPassRequest;
import com.vellatix.carrental.data.request.RepairReturnCarRequest;
import com.vellatix.carrental.data.request.SmsLoginRequest;
import com.vellatix.carrental.data.request.UpCompanyInfoRequest;
import com.vellatix.carrental.data.request.YearlyInspectionReturnCarRequest;
import com.vellatix.carrental.data.response.AdsResponse;
import com.vellatix.carrental.data.response.AuditStatusResponse;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.CarAlarmListResponse;
import com.vellatix.carrental.data.response.CarDistributionResponse;
import com.vellatix.carrental.data.response.CarDistributionWirelessListResponse;
import com.vellatix.carrental.data.response.CarDistributionWirelessResponse;
import com.vellatix.carrental.data.response.CarListAllResponse;
import com.vellatix.carrental.data.response.CarListResponse;
import com.vellatix.carrental.data.response.CarPeccancyDetailResponse;
import com.vellatix.carrental.data.response.CarPeccancyListResponse;
import com.vellatix.carrental.data.response.CarTrackResponse;
import com.vellatix.carrental.data.response.CountByStatusResponse;
import com.vellatix.carrental.data.response.DriverListResponse;
import com.vellatix.carrental.data.response.DriverPeccancyResponse;
import com.vellatix.carrental.data.response.GetAllCarModelsResponse;
import com.vellatix.carrental.data.response.GetAllCityResponse;
import com.vellatix.carrental.data.response.GetAuditingDetailResponse;
import com.vellatix.carrental.data.response.GetAvailableCarResponse;
import com.vellatix.carrental.data.response.GetAvailableDriversResponse;
import com.vellatix.carrental.data.response.GetBlackListDetailResponse;
import com.vellatix.carrental.data.response.GetBlackListResponse;
import com.vellatix.carrental.data.response.GetCarBrandListResponse;
import com.vellatix.carrental.data.response.GetCarDetailResponse;
import com.vellatix.carrental.data.response.GetCarSelfUseDetailResponse;
import com.vellatix.carrental.data.response.GetCarSelfUseListResponse;
import com.vellatix.carrental.data.response.GetCompanyInfoResponse;
import com.vellatix.carrental.data.response.GetDistrictResponse;
import com.vellatix.carrental.data.response.GetDriverDetailResponse;
import com.vellatix.carrental.data.response.GetDriverOperationDataResponse;
import com.vellatix.carrental.data.response.GetFilterByStatusOrderResponse;
import com.vellatix.carrental.data.response.GetFinancialAffairDetailResponse;
import com.vellatix.carrental.data.response.GetFinancialApplyInfoResponse;
import com.vellatix.carrental.data.response.GetFinancialApplyListResponse;
import com.vellatix.carrental.data.response.GetFinancialProductDetailResponse;
import com.vellatix.carrental.data.response.GetFinancialProductResponse;
import com.vellatix.carrental.data.response.GetGPSRemoveMessageResponse;
import com.vellatix.carrental.data.response.GetLeaseDetailResponse;
import com.vellatix.carrental.data.response.GetLeaseListResponse;
import com.vellatix.carrental.data.response.GetLongStayDetailResponse;
import com.vellatix.carrental.data.response.GetLongStayRecordsResponse;
import com.vellatix.carrental.data.response.GetMaintainDetailResponse;
import com.vellatix.carrental.data.response.GetMaintainListResponse;
import com.vellatix.carrental.data.response.GetMessageListResponse;
import com.vellatix.carrental.data.response.GetMessageResponse;
import com.vellatix.carrental.data.response.GetMessageUnreadResponse;
import com.vellatix.carrental.data.response.GetOrdersStatusCountResponse;
import com.vellatix.carrental.data.response.GetRailResponse;
import com.vellatix.carrental.data.response.GetRepairDetailResponse;
import com.vellatix.carrental.data.response.GetRepairListResponse;
import com.vellatix.carrental.data.response.GetSearchOrderResponse;
import com.vellatix.carrental.data.response.GetSendOrdersListResponse;
import com.vellatix.carrental.data.response.GetYearlyInspectionDetailResponse;
import com.vellatix.carrental.data.response.GetYearlyInspectionListResponse;
import com.vellatix.carrental.data.response.GpsNumResponse;
import com.vellatix.carrental.data.response.HomepageAlarmStatistics;
import com.vellatix.carrental.data.response.LoginResponse;
import com.vellatix.carrental.data.response.MileageTopFiveResponse;
import com.vellatix.carrental.data.response.OperationOverviewResponse;
import com.vellatix.carrental.data.response.OverViewResponse;
import com.vellatix.carrental.data.response.PeccancyCarNumResponse;
import com.vellatix.carrental.data.response.PeccancySummaryResponse;
import com.vellatix.carrental.data.response.RegisterOrResetPassResponse;
import com.vellatix.carrental.data.response.SelectDriverListResponse;
import com.vellatix.carrental.data.response.SmsLoginResponse;
import com.vellatix.carrental.data.response.UploadImageResponse;

import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class MyRestClient_ implements MyRestClient {

    /**
     * Shared client used by every call. After setRestTemplate, calls go through the new instance
     * with whatever converters it carries; the four converters installed by the constructor are
     * not reapplied.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every request URL, read again on each call, so a new value applies from the next
     * request. It must not be null: String.concat is called on it before each try block, so the
     * resulting NullPointerException would reach the caller even when an error handler is set.
     */
    private String rootUrl;
    /**
     * Optional callback. While it is null, exceptions from exchange propagate to the caller. Once
     * it is set, they are reported here and the method returns null instead.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * Builds the template, sets the default root and replaces the converter chain. The root can be
     * swapped later through setRootUrl without rebuilding anything else.
     */
    public MyRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Default root. Every path below starts with a slash and is appended verbatim, so this
        // value must carry no trailing slash or the joined URLs would contain a double slash.
        rootUrl = "https://203.0.113.10:8080";
        // Clearing first removes the template's built-in converters, so only the four added below
        // are consulted. RestTemplate tries them in list order and uses the first one that can
        // handle the body type and media type.
        restTemplate.getMessageConverters().clear();
        // Placed first so request objects and response classes are written and read as JSON
        // whenever the media type is compatible. It is also the converter that turns every typed
        // reply in this class into an object.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // Covers raw byte[] bodies. It sits ahead of the form converter but only ever applies to
        // byte arrays.
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        // Writes MultiValueMap bodies. This includes the multipart/form-data uploads in
        // uploadImage and uploadfinancialProductImage, where the explicit content type keeps the
        // JSON converter from claiming the map.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // Last in line, it reads and writes plain String bodies when nothing earlier in the list
        // matches.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }


    /**
     * Returns the live instance rather than a copy, so converters or interceptors a caller adds to
     * it affect every later request made through this client.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replaces the template for all later calls. Anything configured on the old instance,
     * including the constructor's converter list, is not carried over.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Returns the prefix that each method currently puts in front of its path.
     */
    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    /**
     * Takes effect on the next call, since every method concatenates rootUrl when it builds its
     * URL. A null value makes that concatenation throw before any request is sent.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Setting null restores the rethrow branch in every catch block; setting a handler turns each
     * failure into a callback plus a null return value.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Plain GET with no placeholders, no token and no body, whose JSON reply is mapped onto
     * VersionsInfo. It shows the sequence every other method repeats: build the URL, call
     * exchange, take the body, and route a failure through the error handler.
     */
    @Override
    public VersionsInfo TakeVersions() {
        VersionsInfo _result;
        String url = rootUrl.concat("/api/app_info");
        try {
            // With no variables map, the URL is used as written. The null request entity sends no
            // body and no extra headers, and RestTemplate derives the Accept header from the
            // converters able to read VersionsInfo.
            ResponseEntity<VersionsInfo> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, VersionsInfo.class);
            // getBody returns null when the reply has no body, so callers need a null check even
            // when no exception occurred.
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // Null signals a failure that was already reported. A caller cannot tell it apart
                // from a successful reply whose body was empty.
                _result = null;
            } else {
                // Without a handler, the original exception reaches the caller unchanged, along
                // with the HTTP status and response body it carries if any.
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to registerSmsCode carrying only the phone number, with no token. For phone "123" the
     * request URL ends in "/api/account/registerSmsCode?phone=123".
     */
    @Override
    public BaseResponse registerVerify(String phone) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/account/registerSmsCode?phone={phone}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // The map key must equal the placeholder name exactly. A placeholder with no key makes
            // URI expansion throw IllegalArgumentException, which is not a NestedRuntimeException
            // and so bypasses the error handler.
            urlVariables.put("phone", phone);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Reads the data for the GPS unit named by gpsNumber from getHatInfo. setRail writes to the
     * matching setHatInfo path with the same token and gpsNumber variables.
     */
    @Override
    public GetRailResponse getRail(String token, String gpsNumber) {
        GetRailResponse _result;
        String url = rootUrl.concat("/api/car/getHatInfo?token={token}&gpsNumber={gpsNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // Insertion order does not matter, because expansion looks values up by name. That is
            // why gpsNumber can be put before token even though token comes first in the URL.
            urlVariables.put("gpsNumber", gpsNumber);
            urlVariables.put("token", token);
            ResponseEntity<GetRailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetRailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same shape as registerVerify, with one phone variable and no token, aimed at the resetPwdSms
     * path instead.
     */
    @Override
    public BaseResponse forgetVerify(String phone) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/account/resetPwdSms?phone={phone}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("phone", phone);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Third phone-only GET, aimed at loginSmsCode. smslogin is the method that posts to
     * loginBySMS.
     */
    @Override
    public BaseResponse fastLoginVerify(String phone) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/account/loginSmsCode?phone={phone}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("phone", phone);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET with only the session token. As in most methods here, the token travels as a query
     * variable rather than in a header, so it appears in the request URL.
     */
    @Override
    public AuditStatusResponse getAuditStatus(String token) {
        AuditStatusResponse _result;
        String url = rootUrl.concat("/api/account/VerifyStatus?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<AuditStatusResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, AuditStatusResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Reads the profile for the token's account with a GET. upCompanyInfo writes company data back
     * with a PUT to the CompanyProfile path.
     */
    @Override
    public GetCompanyInfoResponse GetCompanyInfo(String token) {
        GetCompanyInfoResponse _result;
        String url = rootUrl.concat("/api/account/profile?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetCompanyInfoResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCompanyInfoResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged car search in which the filter, page number and page size all go into the query. With
     * carNumberOrBrand "A", pageNumber 2 and pageSize 20 the URL ends
     * "/api/car/list?token=<token>&carNumberOrBrand=A&pageNumber=2&pageSize=20".
     */
    @Override
    public CarListResponse getCarList(String token, String carNumberOrBrand, int pageNumber, int pageSize) {
        CarListResponse _result;
        String url = rootUrl.concat("/api/car/list?token={token}&carNumberOrBrand={carNumberOrBrand}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // The int page values are autoboxed to Integer in the Object-valued map and written
            // out as decimal text when the template is expanded.
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("carNumberOrBrand", carNumberOrBrand);
            urlVariables.put("token", token);
            ResponseEntity<CarListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Calls getTotalCount with only the token; the reply is decoded into CarListAllResponse.
     */
    @Override
    public CarListAllResponse getCarListAll(String token) {
        CarListAllResponse _result;
        String url = rootUrl.concat("/api/car/getTotalCount?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<CarListAllResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarListAllResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged list from specialList, filtered by a text query and an int type. The five variables
     * match the five placeholders one for one, so dropping any put would make expansion fail
     * before the request is sent.
     */
    @Override
    public GetBlackListResponse getBlackList(String token, int pageNumber, int pageSize, String query,int type) {
        GetBlackListResponse _result;
        String url = rootUrl.concat("/api/driver/specialList?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&query={query}&type={type}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("query", query);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("type", type);
            urlVariables.put("token", token);
            ResponseEntity<GetBlackListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetBlackListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The feedback content is carried as the {content} query variable of a GET. No request body is
     * sent, so the text ends up in the URL next to the token.
     */
    @Override
    public BaseResponse sendFeedBack(String token, String content) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/feedback/save?token={token}&content={content}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("content", content);
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Fetches areas for one city. cityCode is passed through as text and never checked or
     * converted here.
     */
    @Override
    public GetDistrictResponse GetDistrict(String token, String cityCode) {
        GetDistrictResponse _result;
        String url = rootUrl.concat("/api/area/selectArea?token={token}&cityCode={cityCode}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("cityCode", cityCode);
            urlVariables.put("token", token);
            ResponseEntity<GetDistrictResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetDistrictResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to queryCity; the reply class GetAllCityResponse defines what the caller
     * receives.
     */
    @Override
    public GetAllCityResponse GetAllCities(String token) {
        GetAllCityResponse _result;
        String url = rootUrl.concat("/api/area/queryCity?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetAllCityResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetAllCityResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Deletion is requested with a GET carrying the car id in the query. Success or failure is
     * visible only through the BaseResponse body, or as null after a handled exception.
     */
    @Override
    public BaseResponse deleteCar(String token, int id) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/car/delete?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Detail lookup by int id. The id is boxed and expanded into the query exactly like the paged
     * methods' numbers.
     */
    @Override
    public GetCarDetailResponse GetCarDetails(String token, int id) {
        GetCarDetailResponse _result;
        String url = rootUrl.concat("/api/car/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetCarDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCarDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Sends exactly the same request as GetCarBrandList, to carType/list with only the token. The
     * two methods differ only in the class the JSON reply is decoded into.
     */
    @Override
    public GetAllCarModelsResponse GetAllCarBrand(String token) {
        GetAllCarModelsResponse _result;
        String url = rootUrl.concat("/api/carType/list?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetAllCarModelsResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetAllCarModelsResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same URL and variables as GetAllCarBrand, decoded into GetCarBrandListResponse instead.
     */
    @Override
    public GetCarBrandListResponse GetCarBrandList(String token) {
        GetCarBrandListResponse _result;
        String url = rootUrl.concat("/api/carType/list?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetCarBrandListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCarBrandListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Uses carType/modelsList with a brand filter, and decodes into the same response class as
     * GetCarBrandList, so callers can handle brand and model lists with one type.
     */
    @Override
    public GetCarBrandListResponse GetCarModelList(String token, String brand) {
        GetCarBrandListResponse _result;
        String url = rootUrl.concat("/api/carType/modelsList?token={token}&brand={brand}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("brand", brand);
            urlVariables.put("token", token);
            ResponseEntity<GetCarBrandListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCarBrandListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to messageRecord/unRead.
     */
    @Override
    public GetMessageUnreadResponse getMessageunRead(String token) {
        GetMessageUnreadResponse _result;
        String url = rootUrl.concat("/api/messageRecord/unRead?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetMessageUnreadResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetMessageUnreadResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * First of seven methods with identical shape: a car number filter plus string page values,
     * decoded into GetGPSRemoveMessageResponse, with only the path differing. Page values are
     * Strings here, so "2" yields the same URL text as the int 2 in other methods.
     */
    @Override
    public GetGPSRemoveMessageResponse getOfflineListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getOfflineList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class as getOfflineListRead, aimed at getPaybackList.
     */
    @Override
    public GetGPSRemoveMessageResponse getPayBackListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getPaybackList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class, aimed at getRemoveList.
     */
    @Override
    public GetGPSRemoveMessageResponse getRemoveListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getRemoveList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class, aimed at getHatList.
     */
    @Override
    public GetGPSRemoveMessageResponse getHatListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getHatList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class, aimed at getLongstayList.
     */
    @Override
    public GetGPSRemoveMessageResponse getLongstayListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getLongstayList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class, aimed at getMaintainList under messageRecord rather
     * than carMaintain.
     */
    @Override
    public GetGPSRemoveMessageResponse getMaintainListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getMaintainList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same four variables and reply class, aimed at getInspectionList.
     */
    @Override
    public GetGPSRemoveMessageResponse getInspectionListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getInspectionList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Last of the seven, aimed at getInsuranceList with the same variables and reply class.
     */
    @Override
    public GetGPSRemoveMessageResponse getInsuranceListRead(String token, String carNumber, String pageNumber, String pageSize) {
        GetGPSRemoveMessageResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getInsuranceList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetGPSRemoveMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetGPSRemoveMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to message/list. getMessage fetches the paged detail list filtered by type.
     */
    @Override
    public GetMessageListResponse getMessageList(String token) {
        GetMessageListResponse _result;
        String url = rootUrl.concat("/api/message/list?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GetMessageListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetMessageListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged detailList call with an int type filter. All three ints are boxed into the map and
     * expanded by name alongside the token.
     */
    @Override
    public GetMessageResponse getMessage(String token, int pageNumber, int pageSize, int type) {
        GetMessageResponse _result;
        String url = rootUrl.concat("/api/message/detailList?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&type={type}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("type", type);
            urlVariables.put("token", token);
            ResponseEntity<GetMessageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetMessageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged driver search with a free-text query; the query string is inserted as given, and may
     * be empty.
     */
    @Override
    public DriverListResponse getDriverList(String token, String query, int pageNumber, int pageSize) {
        DriverListResponse _result;
        String url = rootUrl.concat("/api/driver/search?token={token}&query={query}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("query", query);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<DriverListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, DriverListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged summary from peccancy/list without any car or driver filter. getPeccancyList narrows
     * it by car and getDriverPeccancy narrows it by driver.
     */
    @Override
    public PeccancySummaryResponse getPeccancySummary(String token, int pageNumber, int pageSize) {
        PeccancySummaryResponse _result;
        String url = rootUrl.concat("/api/peccancy/list?token={token}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<PeccancySummaryResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, PeccancySummaryResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged maintenance records for one car. carId is an int, while pageNumber and pageSize are
     * expanded after it in URL order regardless of the put order below.
     */
    @Override
    public GetMaintainListResponse getMaintainList(String token, int carId, int pageNumber, int pageSize) {
        GetMaintainListResponse _result;
        String url = rootUrl.concat("/api/carMaintain/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetMaintainListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetMaintainListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Single maintenance record by id from carMaintain/detail.
     */
    @Override
    public GetMaintainDetailResponse getMaintainDetail(String token, int id) {
        GetMaintainDetailResponse _result;
        String url = rootUrl.concat("/api/carMaintain/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetMaintainDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetMaintainDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged records for one car from peccancy/listByCar, with the same four-variable layout as
     * getMaintainList.
     */
    @Override
    public CarPeccancyListResponse getPeccancyList(String token, int carId, int pageNumber, int pageSize) {
        CarPeccancyListResponse _result;
        String url = rootUrl.concat("/api/peccancy/listByCar?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<CarPeccancyListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarPeccancyListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Single record by id from peccancy/detail.
     */
    @Override
    public CarPeccancyDetailResponse getCarPeccancyDetail(String token, int id) {
        CarPeccancyDetailResponse _result;
        String url = rootUrl.concat("/api/peccancy/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<CarPeccancyDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarPeccancyDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged rental records for one car from carRent/list, with the same variable layout as the
     * other per-car lists.
     */
    @Override
    public GetLeaseListResponse getLeaseList(String token, int carId, int pageNumber, int pageSize) {
        GetLeaseListResponse _result;
        String url = rootUrl.concat("/api/carRent/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetLeaseListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetLeaseListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Single rental record by id from carRent/detail.
     */
    @Override
    public GetLeaseDetailResponse getLeaseDetail(String token, int id) {
        GetLeaseDetailResponse _result;
        String url = rootUrl.concat("/api/carRent/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetLeaseDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetLeaseDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged annual inspection records for one car from carAnnualInspection/list.
     */
    @Override
    public GetYearlyInspectionListResponse getYearlyInspectionList(String token, int carId, int pageNumber, int pageSize) {
        GetYearlyInspectionListResponse _result;
        String url = rootUrl.concat("/api/carAnnualInspection/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetYearlyInspectionListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetYearlyInspectionListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Single inspection record by id from carAnnualInspection/detail.
     */
    @Override
    public GetYearlyInspectionDetailResponse getYearlyInspectionDetail(String token, int id) {
        GetYearlyInspectionDetailResponse _result;
        String url = rootUrl.concat("/api/carAnnualInspection/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetYearlyInspectionDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetYearlyInspectionDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged repair records for one car from carRepair/list.
     */
    @Override
    public GetRepairListResponse getRepairList(String token, int carId, int pageNumber, int pageSize) {
        GetRepairListResponse _result;
        String url = rootUrl.concat("/api/carRepair/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetRepairListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetRepairListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Single repair record by id from carRepair/detail.
     */
    @Override
    public GetRepairDetailResponse getRepairDetail(String token, int id) {
        GetRepairDetailResponse _result;
        String url = rootUrl.concat("/api/carRepair/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetRepairDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetRepairDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged self-use records for one car from carSelfUse/list. It differs from its siblings only
     * in naming its result variable response and starting it at null.
     */
    @Override
    public GetCarSelfUseListResponse getCarSelfUseList(String token, int carId, int pageNumber, int pageSize) {
        // The initial null has no effect: the try assigns the body, and the catch either assigns
        // null or rethrows.
        GetCarSelfUseListResponse response = null;
        String url = rootUrl.concat("/api/carSelfUse/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetCarSelfUseListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCarSelfUseListResponse.class, urlVariables);
            response = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                response = null;
            } else {
                throw e;
            }
        }
        return response;
    }

    /**
     * Single self-use record by id from carSelfUse/detail.
     */
    @Override
    public GetCarSelfUseDetailResponse getCarSelfUseDetail(String token, int id) {
        GetCarSelfUseDetailResponse _result;
        String url = rootUrl.concat("/api/carSelfUse/detail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetCarSelfUseDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetCarSelfUseDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged records for one driver from peccancy/listByDriver. driverId is an int and is put into
     * the map under the same name as its placeholder.
     */
    @Override
    public DriverPeccancyResponse getDriverPeccancy(String token, int driverId, int pageNumber, int pageSize) {
        DriverPeccancyResponse _result;
        String url = rootUrl.concat("/api/peccancy/listByDriver?token={token}&driverId={driverId}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("driverId", driverId);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<DriverPeccancyResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, DriverPeccancyResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged search against driver/searchFree, with the same query and paging variables as
     * getDriverList but a different path and reply class.
     */
    @Override
    public SelectDriverListResponse getSelectDriverList(String token, String query, int pageNumber, int pageSize) {
        SelectDriverListResponse _result;
        String url = rootUrl.concat("/api/driver/searchFree?token={token}&query={query}&pageNumber={pageNumber}&pageSize={pageSize}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("query", query);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<SelectDriverListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, SelectDriverListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to netCarData/list for one driver; no paging variables are sent.
     */
    @Override
    public GetDriverOperationDataResponse getDriverOperationData(String token, int driverId) {
        GetDriverOperationDataResponse _result;
        String url = rootUrl.concat("/api/netCarData/list?token={token}&driverId={driverId}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("driverId", driverId);
            urlVariables.put("token", token);
            ResponseEntity<GetDriverOperationDataResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetDriverOperationDataResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Deletes one message by id using a GET, with the outcome carried only in the BaseResponse
     * body.
     */
    @Override
    public BaseResponse deleteMessageById(String token, int id) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/message/deleteById?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to driver/financialAffairDetail for one id.
     */
    @Override
    public GetFinancialAffairDetailResponse getFinancialAffairDetail(String token, int id) {
        GetFinancialAffairDetailResponse _result;
        String url = rootUrl.concat("/api/driver/financialAffairDetail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetFinancialAffairDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFinancialAffairDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to driver/auditingDetail for one id.
     */
    @Override
    public GetAuditingDetailResponse getAuditingDetail(String token, int id) {
        GetAuditingDetailResponse _result;
        String url = rootUrl.concat("/api/driver/auditingDetail?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetAuditingDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetAuditingDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The query parameter is named driverId, but its placeholder is {id}, so the map key must be
     * "id". Renaming the key to "driverId" would leave {id} unfilled and expansion would throw.
     */
    @Override
    public GetDriverDetailResponse GetDriverDetails(String token, int id) {
        GetDriverDetailResponse _result;
        String url = rootUrl.concat("/api/driver/driver_detail?token={token}&driverId={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetDriverDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetDriverDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Sends a GET to driver/del with the id and decodes the reply into GetDriverDetailResponse,
     * the same class GetDriverDetails uses.
     */
    @Override
    public GetDriverDetailResponse deleteDriver(String token, int id) {
        GetDriverDetailResponse _result;
        String url = rootUrl.concat("/api/driver/del?token={token}&id={id}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            urlVariables.put("token", token);
            ResponseEntity<GetDriverDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetDriverDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to company/general.
     */
    @Override
    public OverViewResponse getOverView(String token) {
        OverViewResponse _result;
        String url = rootUrl.concat("/api/company/general?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<OverViewResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, OverViewResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Requests a car's track between stime and etime. Both bounds are Strings inserted as given,
     * so the caller decides their format and the server's parsing rules apply.
     */
    @Override
    public CarTrackResponse getTrack(String token, String stime, String etime, String carNumber) {
        CarTrackResponse _result;
        String url = rootUrl.concat("/api/car/track?token={token}&stime={stime}&etime={etime}&carNumber={carNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("etime", etime);
            urlVariables.put("stime", stime);
            urlVariables.put("token", token);
            ResponseEntity<CarTrackResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarTrackResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to alarm/statistic, decoded into HomepageAlarmStatistics.
     */
    @Override
    public HomepageAlarmStatistics getHomepageAlarmStatistics(String token) {
        HomepageAlarmStatistics _result;
        String url = rootUrl.concat("/api/alarm/statistic?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<HomepageAlarmStatistics> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, HomepageAlarmStatistics.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged alarm query with seven variables. The parameter order (alarmType, carNumber, from,
     * pageNumber, pageSize, to) differs from the URL order, which is harmless because expansion
     * matches by name.
     */
    @Override
    public CarAlarmListResponse getCarAlarmList(String token, int alarmType, String carNumber, String from, int pageNumber, int pageSize, String to) {
        CarAlarmListResponse _result;
        String url = rootUrl.concat("/api/alarm/list?token={token}&alarmType={alarmType}&carNumber={carNumber}&pageNumber={pageNumber}&from={from}&pageSize={pageSize}&to={to}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("alarmType", alarmType);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("from", from);
            urlVariables.put("to", to);
            urlVariables.put("token", token);
            ResponseEntity<CarAlarmListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarAlarmListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to general/banner.
     */
    @Override
    public AdsResponse getAds(String token) {
        AdsResponse _result;
        String url = rootUrl.concat("/api/general/banner?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<AdsResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, AdsResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to car/mileageTop5. Any limit on the number of entries is decided by the
     * server, not by this call.
     */
    @Override
    public MileageTopFiveResponse getMileageTopFive(String token) {
        MileageTopFiveResponse _result;
        String url = rootUrl.concat("/api/car/mileageTop5?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<MileageTopFiveResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, MileageTopFiveResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to car/distribution filtered by carNumber.
     */
    @Override
    public CarDistributionResponse getCarDistributionList(String token, String carNumber) {
        CarDistributionResponse _result;
        String url = rootUrl.concat("/api/car/distribution?token={token}&carNumber={carNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("token", token);
            ResponseEntity<CarDistributionResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarDistributionResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same URL and variables as getWirelessInfoByCar, decoded into
     * CarDistributionWirelessListResponse instead. The result variable starts at null, which
     * changes nothing since both paths assign it.
     */
    @Override
    public CarDistributionWirelessListResponse getCarDistributionWirelessList(String token, String carNumber) {
        CarDistributionWirelessListResponse response = null;
        String url = rootUrl.concat("/api/gps/getWirelessInfoByCar?token={token}&carNumber={carNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("token", token);
            ResponseEntity<CarDistributionWirelessListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarDistributionWirelessListResponse.class, urlVariables);
            response = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                response = null;
            } else {
                throw e;
            }
        }
        return response;
    }


    /**
     * Token-only GET to gps/getAllWirelessInfo. Its reply class is shared with
     * getWirelessInfoByCar, which filters by car.
     */
    @Override
    public CarDistributionWirelessResponse getCarDistributionWireless(String token) {
        CarDistributionWirelessResponse _result;
        String url = rootUrl.concat("/api/gps/getAllWirelessInfo?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<CarDistributionWirelessResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarDistributionWirelessResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same request as getCarDistributionWirelessList but decoded into
     * CarDistributionWirelessResponse, the class getCarDistributionWireless also uses.
     */
    @Override
    public CarDistributionWirelessResponse getWirelessInfoByCar(String token, String carNumber) {
        CarDistributionWirelessResponse _result;
        String url = rootUrl.concat("/api/gps/getWirelessInfoByCar?token={token}&carNumber={carNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("token", token);
            ResponseEntity<CarDistributionWirelessResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CarDistributionWirelessResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The parameters come as pageSize then pageNumber, the reverse of most paged methods here.
     * Callers must pass them in this order, because both are ints and the compiler cannot catch a
     * swap.
     */
    @Override
    public GetSendOrdersListResponse getOrdersList(String token, int pageSize, int pageNumber) {
        GetSendOrdersListResponse response = null;
        String url = rootUrl.concat("/api/order/list?token={token}&pageSize={pageSize}&pageNumber={pageNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetSendOrdersListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetSendOrdersListResponse.class, urlVariables);
            response = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                response = null;
            } else {
                throw e;
            }
        }
        return response;
    }

    /**
     * Counts orders for one status string via order/countByStatus.
     */
    @Override
    public CountByStatusResponse getOrdersStatuscount(String token, String status) {

        CountByStatusResponse _result;
        String url = rootUrl.concat("/api/order/countByStatus?token={token}&status={status}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            urlVariables.put("status", status);
            ResponseEntity<CountByStatusResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, CountByStatusResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;

    }

    /**
     * Order detail by int orderId, decoded into GetOrdersStatusCountResponse.
     */
    @Override
    public GetOrdersStatusCountResponse getOrdersdetail(String token, int orderId) {
        GetOrdersStatusCountResponse _result;
        String url = rootUrl.concat("/api/order/detail?token={token}&orderId={orderId}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("orderId", orderId);
            urlVariables.put("token", token);
            ResponseEntity<GetOrdersStatusCountResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetOrdersStatusCountResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Order search where every filter, including the page values and the sTime and eTime bounds,
     * is a String placed into the query unchanged.
     */
    @Override
    public GetSearchOrderResponse getsearchOrdersdetail(String token, String pageNumber, String pageSize, String keyWord, String sTime, String eTime, String status) {
        GetSearchOrderResponse _result;
        String url = rootUrl.concat("/api/order/search?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&keyWord={keyWord}&sTime={sTime}&eTime={eTime}&status={status}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("eTime", eTime);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("sTime", sTime);
            urlVariables.put("token", token);
            urlVariables.put("keyWord", keyWord);
            urlVariables.put("status", status);
            ResponseEntity<GetSearchOrderResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetSearchOrderResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged order list for one status, with String page values, using order/filterByStatus.
     */
    @Override
    public GetFilterByStatusOrderResponse getfilterByStatusOrders(String token, String pageNumber, String pageSize, String status) {
        GetFilterByStatusOrderResponse _result;
        String url = rootUrl.concat("/api/order/filterByStatus?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&status={status}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("status", status);
            ResponseEntity<GetFilterByStatusOrderResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFilterByStatusOrderResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged GET to driver/getAvailableDrivers, filtered by driverName.
     */
    @Override
    public GetAvailableDriversResponse getAvailableDrivers(String token, int pageNumber, int pageSize, String driverName) {
        GetAvailableDriversResponse _result;
        String url = rootUrl.concat("/api/driver/getAvailableDrivers?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&driverName={driverName}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("driverName", driverName);
            urlVariables.put("token", token);
            ResponseEntity<GetAvailableDriversResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetAvailableDriversResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged GET to car/getAvailableCar, filtered by carNumber.
     */
    @Override
    public GetAvailableCarResponse getAvailableCar(String token, int pageNumber, int pageSize, String carNumber) {
        GetAvailableCarResponse _result ;
        String url = rootUrl.concat("/api/car/getAvailableCar?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carNumber={carNumber}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetAvailableCarResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetAvailableCarResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged GET to financialProduct/list, filtered by a productType string.
     */
    @Override
    public GetFinancialProductResponse getFinancialProductList(String token, int pageNumber, int pageSize, String productType) {
        GetFinancialProductResponse _result;
        String url = rootUrl.concat("/api/financialProduct/list?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&productType={productType}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("productType", productType);
            urlVariables.put("token", token);
            ResponseEntity<GetFinancialProductResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFinancialProductResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Product detail for a String productId from financialProduct/detail.
     */
    @Override
    public GetFinancialProductDetailResponse getFinancialdetail(String token, String productId) {
        GetFinancialProductDetailResponse _result;
        String url = rootUrl.concat("/api/financialProduct/detail?token={token}&productId={productId}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("productId", productId);
            urlVariables.put("token", token);
            ResponseEntity<GetFinancialProductDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFinancialProductDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET to financialProduct/getApplyInfo for a String productId. uploadfinancialProductImage
     * posts to the matching saveApplyInfo path.
     */
    @Override
    public GetFinancialApplyInfoResponse getFinancialApplyInfo(String token, String productId) {
        GetFinancialApplyInfoResponse _result;
        String url = rootUrl.concat("/api/financialProduct/getApplyInfo?token={token}&productId={productId}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("productId", productId);
            urlVariables.put("token", token);
            ResponseEntity<GetFinancialApplyInfoResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFinancialApplyInfoResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Unlike the other methods, the token comes last in both the parameter list and the URL;
     * position does not matter to expansion, but callers must pass arguments in this order.
     */
    @Override
    public GetFinancialApplyListResponse getFinancialApplyList(String pageNumber, String pageSize, String productType, String token) {
        GetFinancialApplyListResponse _result;
        String url = rootUrl.concat("/api/financialProduct/getApplyList?pageNumber={pageNumber}&pageSize={pageSize}&productType={productType}&token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("productType", productType);
            urlVariables.put("token", token);
            ResponseEntity<GetFinancialApplyListResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetFinancialApplyListResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged GET to getMessageRecords, filtered by carNumber and a messageType string, with all
     * values as Strings.
     */
    @Override
    public GetLongStayRecordsResponse getLongStayList(String token, String pageNumber, String pageSize, String carNumber, String messageType) {
        GetLongStayRecordsResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getMessageRecords?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carNumber={carNumber}&messageType={messageType}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("carNumber", carNumber);
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("messageType", messageType);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            ResponseEntity<GetLongStayRecordsResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetLongStayRecordsResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Paged GET to getMessageDetail for one car, identified by a String carId rather than a car
     * number, plus messageType.
     */
    @Override
    public GetLongStayDetailResponse getLongStayDetail(String token, String pageNumber, String pageSize, String carId, String messageType) {
        GetLongStayDetailResponse _result;
        String url = rootUrl.concat("/api/messageRecord/getMessageDetail?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carId={carId}&messageType={messageType}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("pageNumber", pageNumber);
            urlVariables.put("messageType", messageType);
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            ResponseEntity<GetLongStayDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GetLongStayDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Sends a GET to markAllMessage with a messageType string; the server reply comes back as a
     * BaseResponse.
     */
    @Override
    public BaseResponse markAllMessage(String token, String messageType) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/messageRecord/markAllMessage?token={token}&messageType={messageType}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("messageType", messageType);
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to gps/getGPSCount.
     */
    @Override
    public GpsNumResponse getGPSCount(String token) {
        GpsNumResponse _result;
        String url = rootUrl.concat("/api/gps/getGPSCount?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<GpsNumResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, GpsNumResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to operationOverview/general.
     */
    @Override
    public OperationOverviewResponse getOperationOverview(String token) {
        OperationOverviewResponse _result;
        String url = rootUrl.concat("/api/operationOverview/general?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<OperationOverviewResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, OperationOverviewResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token-only GET to peccancy/getPeccancyCarNum.
     */
    @Override
    public PeccancyCarNumResponse getPeccancyCarNum(String token) {
        PeccancyCarNumResponse _result;
        String url = rootUrl.concat("/api/peccancy/getPeccancyCarNum?token={token}");
        try {
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<PeccancyCarNumResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, PeccancyCarNumResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * POST with a JSON body and no token and no placeholders, so exchange is called without a
     * variables map. The reply is decoded into LoginResponse.
     */
    @Override
    public LoginResponse login(LoginRequest request) {
        LoginResponse _result;
        String url = rootUrl.concat("/api/account/login");
        try {
            // The entity carries no headers, so the content type is left to the converter. With
            // the JSON converter first in the list, LoginRequest is written as JSON.
            HttpEntity<LoginRequest> requestEntity = new HttpEntity<LoginRequest>(request);
            ResponseEntity<LoginResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, LoginResponse.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same shape as login, posting an SmsLoginRequest to loginBySMS.
     */
    @Override
    public SmsLoginResponse smslogin(SmsLoginRequest request) {
        SmsLoginResponse _result;
        String url = rootUrl.concat("/api/account/loginBySMS");
        try {
            HttpEntity<SmsLoginRequest> requestEntity = new HttpEntity<SmsLoginRequest>(request);
            ResponseEntity<SmsLoginResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, SmsLoginResponse.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a RegisterOrResetPassRequest as JSON to account/register. resetPass reuses the same
     * request and reply types against restPwd.
     */
    @Override
    public RegisterOrResetPassResponse register(RegisterOrResetPassRequest request) {
        RegisterOrResetPassResponse _result;
        String url = rootUrl.concat("/api/account/register");
        try {
            HttpEntity<RegisterOrResetPassRequest> requestEntity = new HttpEntity<RegisterOrResetPassRequest>(request);
            ResponseEntity<RegisterOrResetPassResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, RegisterOrResetPassResponse.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * POST whose data travels entirely in the query, including hatInfo. The body is an empty map,
     * and the reply is decoded into a BaseResponse.
     */
    @Override
    public BaseResponse setRail(String token, String gpsNumber, String hatInfo) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/car/setHatInfo?token={token}&gpsNumber={gpsNumber}&hatInfo={hatInfo}");
        try {
            MultiValueMap<String, Object> parameters = new LinkedMultiValueMap<String, Object>();
            // No content type is set on this entity, so whichever converter first accepts a
            // MultiValueMap without a media type writes the empty body.
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parameters);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("gpsNumber", gpsNumber);
            urlVariables.put("hatInfo", hatInfo);
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Token goes in the query and the LongStayRequest goes in the body as JSON, which is the
     * layout shared by the save and returnCar methods below.
     */
    @Override
    public BaseResponse setLongStay(String token, LongStayRequest longStayRequest) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/car/setLongStay?token={token}");
        try {
            HttpEntity<LongStayRequest> requestEntity = new HttpEntity<LongStayRequest>(longStayRequest);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same request and reply classes as register, posted to the restPwd path.
     */
    @Override
    public RegisterOrResetPassResponse resetPass(RegisterOrResetPassRequest request) {
        RegisterOrResetPassResponse _result;
        String url = rootUrl.concat("/api/account/restPwd");
        try {
            HttpEntity<RegisterOrResetPassRequest> requestEntity = new HttpEntity<RegisterOrResetPassRequest>(request);
            ResponseEntity<RegisterOrResetPassResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, RegisterOrResetPassResponse.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Multipart upload: the caller builds the parts in data, and only the token is placed in the
     * URL.
     */
    @Override
    public UploadImageResponse uploadImage(String token, MultiValueMap<String, Object> data) {
        UploadImageResponse _result;
        String url = rootUrl.concat("/api/imageUpload/upload?token={token}");
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // Declaring multipart/form-data makes the JSON converter decline the map, so
            // FormHttpMessageConverter writes it as multipart and adds the boundary parameter to
            // this header.
            httpHeaders.set("Content-Type", "multipart/form-data");
            // Each key of data becomes a part name. The caller decides what each part holds; this
            // method adds nothing to the map.
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(data, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<UploadImageResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, UploadImageResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a new car as a JSON AddCarRequest to car/save, with the token in the query.
     */
    @Override
    public BaseResponse AddCar(String token, AddCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/car/save?token={token}");
        try {
            HttpEntity<AddCarRequest> requestEntity = new HttpEntity<AddCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Reuses AddCarRequest but posts to car/edit, so the same body class serves both creation and
     * update.
     */
    @Override
    public BaseResponse UpdateCar(String token, AddCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/car/edit?token={token}");
        try {
            HttpEntity<AddCarRequest> requestEntity = new HttpEntity<AddCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddMaintainRequest to carMaintain/save. The same save and returnCar pairing follows
     * for carRent, carAnnualInspection, carRepair and carSelfUse.
     */
    @Override
    public BaseResponse addMaintain(String token, AddMaintainRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carMaintain/save?token={token}");
        try {
            HttpEntity<AddMaintainRequest> requestEntity = new HttpEntity<AddMaintainRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a MaintainReturnCarRequest to carMaintain/returnCar.
     */
    @Override
    public BaseResponse maintainReturnCar(String token, MaintainReturnCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carMaintain/returnCar?token={token}");
        try {
            HttpEntity<MaintainReturnCarRequest> requestEntity = new HttpEntity<MaintainReturnCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddLeaseRequest to carRent/save.
     */
    @Override
    public BaseResponse addLease(String token, AddLeaseRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carRent/save?token={token}");
        try {
            HttpEntity<AddLeaseRequest> requestEntity = new HttpEntity<AddLeaseRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a LeaseReturnCarRequest to carRent/returnCar.
     */
    @Override
    public BaseResponse leaseReturnCar(String token, LeaseReturnCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carRent/returnCar?token={token}");
        try {
            HttpEntity<LeaseReturnCarRequest> requestEntity = new HttpEntity<LeaseReturnCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddYearlyInspectionRequest to carAnnualInspection/save.
     */
    @Override
    public BaseResponse addYearlyInspection(String token, AddYearlyInspectionRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carAnnualInspection/save?token={token}");
        try {
            HttpEntity<AddYearlyInspectionRequest> requestEntity = new HttpEntity<AddYearlyInspectionRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a YearlyInspectionReturnCarRequest to carAnnualInspection/returnCar.
     */
    @Override
    public BaseResponse yearlyInspectionReturnCar(String token, YearlyInspectionReturnCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carAnnualInspection/returnCar?token={token}");
        try {
            HttpEntity<YearlyInspectionReturnCarRequest> requestEntity = new HttpEntity<YearlyInspectionReturnCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddRepairRequest to carRepair/save.
     */
    @Override
    public BaseResponse addRepair(String token, AddRepairRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carRepair/save?token={token}");
        try {
            HttpEntity<AddRepairRequest> requestEntity = new HttpEntity<AddRepairRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a RepairReturnCarRequest to carRepair/returnCar.
     */
    @Override
    public BaseResponse repairReturnCar(String token, RepairReturnCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carRepair/returnCar?token={token}");
        try {
            HttpEntity<RepairReturnCarRequest> requestEntity = new HttpEntity<RepairReturnCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddCarSelfUseRequest to carSelfUse/save.
     */
    @Override
    public BaseResponse addCarSelfUse(String token, AddCarSelfUseRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carSelfUse/save?token={token}");
        try {
            HttpEntity<AddCarSelfUseRequest> requestEntity = new HttpEntity<AddCarSelfUseRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts a CarSelfUseReturnCarRequest to carSelfUse/returnCar.
     */
    @Override
    public BaseResponse carSelfUseReturnCar(String token, CarSelfUseReturnCarRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/carSelfUse/returnCar?token={token}");
        try {
            HttpEntity<CarSelfUseReturnCarRequest> requestEntity = new HttpEntity<CarSelfUseReturnCarRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddRefundRequest as JSON to driver/refund.
     */
    @Override
    public BaseResponse addRefund(String token, AddRefundRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/driver/refund?token={token}");
        try {
            HttpEntity<AddRefundRequest> requestEntity = new HttpEntity<AddRefundRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddReportRequest to driver/addSpecial, the path whose entries getBlackList and
     * getBlackListDetail read through specialList.
     */
    @Override
    public BaseResponse addReport(String token, AddReportRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/driver/addSpecial?token={token}");
        try {
            HttpEntity<AddReportRequest> requestEntity = new HttpEntity<AddReportRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts an AddDriverRequest to driver/add_Driver.
     */
    @Override
    public BaseResponse AddDriver(String token, AddDriverRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/driver/add_Driver?token={token}");
        try {
            HttpEntity<AddDriverRequest> requestEntity = new HttpEntity<AddDriverRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Reuses AddDriverRequest for driver/update, mirroring the AddCar and UpdateCar pair.
     */
    @Override
    public BaseResponse UpdateDriver(String token, AddDriverRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/driver/update?token={token}");
        try {
            HttpEntity<AddDriverRequest> requestEntity = new HttpEntity<AddDriverRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Creates an order by sending nineteen values as query variables and the CreatOrdersRequest as
     * a JSON body in the same POST. settle is the only int among the query values.
     */
    @Override
    public BaseResponse setorders(String token, String customerName, String customerMobile, String pickupTime, String fromAddr, String toAddr, String carId, String driverId, String driverName, String coDriverId, String coDriverName, String price, int settle, String payment, String orderOrigin, String memo, String orderMiles, String orderMilesCalc, String status, CreatOrdersRequest request) {
        BaseResponse _result;
        // With settle 0 and status "1", the URL tail reads
        // "...&settle=0&payment=<payment>&...&status=1". Each {name} is filled from the map entry
        // of the same name.
        String url = rootUrl.concat("/api/order/save?token={token}&customerName={customerName}&customerMobile={customerMobile}&pickupTime={pickupTime}&fromAddr={fromAddr}&toAddr={toAddr}&carId={carId}&driverId={driverId}&driverName={driverName}&coDriverId={coDriverId}&coDriverName={coDriverName}&price={price}&settle={settle}&payment={payment}&orderOrigin={orderOrigin}&memo={memo}&orderMiles={orderMiles}&orderMilesCalc={orderMilesCalc}&status={status}");

        try {
            // The body is written by the JSON converter independently of the query. Whatever the
            // request object holds is sent in addition to the values below.
            HttpEntity<CreatOrdersRequest> requestEntity = new HttpEntity<CreatOrdersRequest>(request);
            // Nineteen keys for nineteen placeholders; omitting any one, such as memo, makes
            // expansion throw IllegalArgumentException before the request leaves the device.
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("toAddr", toAddr);
            urlVariables.put("orderMiles", orderMiles);
            urlVariables.put("coDriverName", coDriverName);
            urlVariables.put("settle", settle);
            urlVariables.put("orderOrigin", orderOrigin);
            urlVariables.put("memo", memo);
            urlVariables.put("coDriverId", coDriverId);
            urlVariables.put("customerName", customerName);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            urlVariables.put("pickupTime", pickupTime);
            urlVariables.put("orderMilesCalc", orderMilesCalc);
            urlVariables.put("driverId", driverId);
            urlVariables.put("price", price);
            urlVariables.put("driverName", driverName);
            urlVariables.put("payment", payment);
            urlVariables.put("fromAddr", fromAddr);
            urlVariables.put("customerMobile", customerMobile);
            urlVariables.put("status", status);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same variables and body as setorders plus an orderId placed right after the token, posted to
     * order/edit.
     */
    @Override
    public BaseResponse amendOrders(String token, String orderId, String customerName, String customerMobile, String pickupTime, String fromAddr, String toAddr, String carId, String driverId, String driverName, String coDriverId, String coDriverName, String price, int settle, String payment, String orderOrigin, String memo, String orderMiles, String orderMilesCalc, String status, CreatOrdersRequest request) {
        BaseResponse _result;
        String url = rootUrl.concat("/api/order/edit?token={token}&orderId={orderId}&customerName={customerName}&customerMobile={customerMobile}&pickupTime={pickupTime}&fromAddr={fromAddr}&toAddr={toAddr}&carId={carId}&driverId={driverId}&driverName={driverName}&coDriverId={coDriverId}&coDriverName={coDriverName}&price={price}&settle={settle}&payment={payment}&orderOrigin={orderOrigin}&memo={memo}&orderMiles={orderMiles}&orderMilesCalc={orderMilesCalc}&status={status}");
        try {
            // The body and query are built exactly as in setorders; the only difference in the map
            // is the extra orderId entry.
            HttpEntity<CreatOrdersRequest> requestEntity = new HttpEntity<CreatOrdersRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("toAddr", toAddr);
            urlVariables.put("orderMiles", orderMiles);
            urlVariables.put("orderId", orderId);
            urlVariables.put("coDriverName", coDriverName);
            urlVariables.put("settle", settle);
            urlVariables.put("orderOrigin", orderOrigin);
            urlVariables.put("memo", memo);
            urlVariables.put("coDriverId", coDriverId);
            urlVariables.put("customerName", customerName);
            urlVariables.put("token", token);
            urlVariables.put("carId", carId);
            urlVariables.put("pickupTime", pickupTime);
            urlVariables.put("orderMilesCalc", orderMilesCalc);
            urlVariables.put("driverId", driverId);
            urlVariables.put("price", price);
            urlVariables.put("driverName", driverName);
            urlVariables.put("payment", payment);
            urlVariables.put("fromAddr", fromAddr);
            urlVariables.put("customerMobile", customerMobile);
            urlVariables.put("status", status);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts to order/addStatus with the orderId, the oldStatus and the new status in the query and
     * an AmendOrderStatusRequest as the body.
     */
    @Override
    public BaseResponse amendOrdersStatus(String token, String orderId, String oldStatus, String status, AmendOrderStatusRequest request) {
        BaseResponse _result ;
        String url = rootUrl.concat("/api/order/addStatus?token={token}&orderId={orderId}&oldStatus={oldStatus}&status={status}");
        try {
            HttpEntity<AmendOrderStatusRequest> requestEntity = new HttpEntity<AmendOrderStatusRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("orderId", orderId);
            urlVariables.put("oldStatus", oldStatus);
            urlVariables.put("token", token);
            urlVariables.put("status", status);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same multipart construction as uploadImage, sent to financialProduct/saveApplyInfo and
     * decoded into a plain BaseResponse.
     */
    @Override
    public BaseResponse uploadfinancialProductImage(String token, MultiValueMap<String, Object> data) {
        BaseResponse _result ;
        String url = rootUrl.concat("/api/financialProduct/saveApplyInfo?token={token}");
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // As in uploadImage, the explicit multipart type steers the map to the form converter
            // and gives it a boundary when written.
            httpHeaders.set("Content-Type", "multipart/form-data");
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(data, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The only method that sends a typed JSON body with PUT, targeting account/CompanyProfile with
     * the token in the query.
     */
    @Override
    public BaseResponse upCompanyInfo(String token, UpCompanyInfoRequest request) {
        BaseResponse _result ;
        String url = rootUrl.concat("/api/account/CompanyProfile?token={token}");
        try {
            HttpEntity<UpCompanyInfoRequest> requestEntity = new HttpEntity<UpCompanyInfoRequest>(request);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, requestEntity, BaseResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Reads detail for one specialId using a PUT that carries an empty map body, with the token
     * and specialId in the query.
     */
    @Override
    public GetBlackListDetailResponse getBlackListDetail(String token, int specialId) {
        GetBlackListDetailResponse _result ;
        String url = rootUrl.concat("/api/driver/specialListDetail?token={token}&specialId={specialId}");
        try {
            // The empty map only gives the PUT a body; the data the server needs is entirely in
            // the two query variables.
            MultiValueMap<String, Object> parameters = new LinkedMultiValueMap<String, Object>();
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parameters);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("token", token);
            urlVariables.put("specialId", specialId);
            // The PUT reply is decoded into GetBlackListDetailResponse like any GET reply, and
            // failures follow the same handler-or-rethrow rule.
            ResponseEntity<GetBlackListDetailResponse> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, requestEntity, GetBlackListDetailResponse.class, urlVariables);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }
}
