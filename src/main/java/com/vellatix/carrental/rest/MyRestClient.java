/*
 * Declares the app's HTTP API to the rental back end as annotated interface methods, and
 * AndroidAnnotations supplies a Spring RestTemplate-based implementation of them. Each method
 * sends one request. Its verb comes from @Get, @Post or @Put, and every {name} in the URL template
 * is filled from the @Path parameter of the same name. A @Body argument is serialized by one of
 * the converters listed on the interface. The reply is mapped onto the method's return type, so
 * two methods on one URL, such as GetCarBrandList and GetAllCarBrand on carType/list, differ only
 * in how they read the same reply. The login, SMS-code, register and password-reset calls take no
 * token, unlike almost every other call, which passes it as a query value.
 */
package com.vellatix.carrental.rest;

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

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Header;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Jackson is first in the converter list, so request objects and response classes are written and
 * read as JSON; RestTemplate tries converters in list order and uses the first that accepts the
 * type. FormHttpMessageConverter writes the MultiValueMap bodies of the two multipart uploads.
 * Extending RestClientErrorHandling adds a setter for a RestErrorHandler. Once one is set, a
 * RestClientException from any call goes to that handler and the method returns null instead of
 * throwing, so callers must check results for null.
 */
@Rest(rootUrl = "https://203.0.113.1:8080", converters = { MappingJackson2HttpMessageConverter.class, ByteArrayHttpMessageConverter.class, FormHttpMessageConverter.class, StringHttpMessageConverter.class })
public interface MyRestClient extends RestClientErrorHandling {

	// 获取地图调度车辆信息
	@Get(value = "/api/car/distribution?token={token}&carNumber={carNumber}")
	CarDistributionResponse getCarDistributionList(@Path String token, @Path String carNumber);

	// 车辆运营概览-车辆概览
	@Get(value = "/api/company/general?token={token}")
	OverViewResponse getOverView(@Path String token);

	// 车辆运营概览-运营概览
	@Get(value = "/api/operationOverview/general?token={token}")
	OperationOverviewResponse getOperationOverview(@Path String token);

	// 车辆运营概览-超里程车辆
	@Get(value = "/api/car/mileageTop5?token={token}")
	MileageTopFiveResponse getMileageTopFive(@Path String token);

	// 车辆管理-车辆列表-车辆总数
	@Get(value = "/api/car/getTotalCount?token={token}")
	CarListAllResponse getCarListAll(@Path String token);

	// 车辆管理-车辆列表
	@Get(value = "/api/car/list?token={token}&carNumberOrBrand={carNumberOrBrand}&pageNumber={pageNumber}&pageSize={pageSize}")
	CarListResponse getCarList(@Path String token, @Path String carNumberOrBrand, @Path int pageNumber, @Path int pageSize);

	// 车辆管理-车辆-删除
	@Get(value = "/api/car/delete?token={token}&id={id}")
	BaseResponse deleteCar(@Path String token, @Path int id);

	// 车辆管理-添加车辆
	@Post(value = "/api/car/save?token={token}")
	BaseResponse AddCar(@Path String token, @Body AddCarRequest request);

	// 车辆详情-车辆详情
	@Get(value = "/api/car/detail?token={token}&id={id}")
	GetCarDetailResponse GetCarDetails(@Path String token, @Path int id);

	// 车辆详情-车辆详情-编辑-编辑车辆
	@Post(value = "/api/car/edit?token={token}")
	BaseResponse UpdateCar(@Path String token, @Body AddCarRequest request);

	// 调度-所有车辆无线设备信息
	@Get(value = "/api/gps/getAllWirelessInfo?token={token}")
	CarDistributionWirelessResponse getCarDistributionWireless(@Path String token);

	// 调度-车辆无线设备
	@Get(value = "/api/gps/getWirelessInfoByCar?token={token}&carNumber={carNumber}")
	CarDistributionWirelessListResponse getCarDistributionWirelessList(@Path String token, @Path String carNumber);

	// 调度-根据车牌获取无线设备信息
	@Get(value = "/api/gps/getWirelessInfoByCar?token={token}&carNumber={carNumber}")
	CarDistributionWirelessResponse getWirelessInfoByCar(@Path String token, @Path String carNumber);

	// 调度-轨迹追踪
	@Get(value = "/api/car/track?token={token}&stime={stime}&etime={etime}&carNumber={carNumber}")
	CarTrackResponse getTrack(@Path String token, @Path String stime, @Path String etime, @Path String carNumber);

	// 长租-长租办理-添加
	@Post(value = "/api/carRent/save?token={token}")
	BaseResponse addLease(@Path String token, @Body AddLeaseRequest request);

	// 长租-长租办理-查看详情
	@Get(value = "/api/carRent/detail?token={token}&id={id}")
	GetLeaseDetailResponse getLeaseDetail(@Path String token, @Path int id);

	// 长租-长租办理-查询长租列表（带car_id）
	@Get(value = "/api/carRent/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetLeaseListResponse getLeaseList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 长租-长租办理-查询长租列表（带car_id）-归还车辆
	@Post(value = "/api/carRent/returnCar?token={token}")
	BaseResponse leaseReturnCar(@Path String token, @Body LeaseReturnCarRequest request);

	// 长租-长租办理-查询所有可用车辆
	@Get(value = "/api/car/getAvailableCar?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carNumber={carNumber}")
	GetAvailableCarResponse getAvailableCar(@Path String token, @Path int pageNumber, @Path int pageSize, @Path String carNumber);

	// 查询所有可用司机
	@Get(value = "/api/driver/getAvailableDrivers?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&driverName={driverName}")
	GetAvailableDriversResponse getAvailableDrivers(@Path String token, @Path int pageNumber, @Path int pageSize, @Path String driverName);

	// 司机和车辆-司机管理-添加司机
	@Post(value = "/api/driver/add_Driver?token={token}")
	BaseResponse AddDriver(@Path String token, @Body AddDriverRequest request);

	// 司机和车辆-司机管理-编辑司机
	@Post(value = "/api/driver/update?token={token}")
	BaseResponse UpdateDriver(@Path String token, @Body AddDriverRequest request);

	// 司机和车辆-司机管理-黑名单-添加违章
	@Post(value = "/api/driver/addSpecial?token={token}")
	BaseResponse addReport(@Path String token, @Body AddReportRequest request);

	// 司机和车辆-司机管理-黑名单列表
	@Get(value = "/api/driver/specialList?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&query={query}&type={type}")
	GetBlackListResponse getBlackList(@Path String token, @Path int pageNumber, @Path int pageSize, @Path String query, @Path int type);

	// 司机和车辆-司机管理-审核详情
	@Get(value = "/api/driver/auditingDetail?token={token}&id={id}")
	GetAuditingDetailResponse getAuditingDetail(@Path String token, @Path int id);

	// 司机和车辆-司机管理-黑名单详情
	@Put(value = "/api/driver/specialListDetail?token={token}&specialId={specialId}")
	GetBlackListDetailResponse getBlackListDetail(@Path String token, @Path int specialId);

	// 司机和车辆-司机管理-删除司机
	@Get(value = "/api/driver/del?token={token}&id={id}")
	GetDriverDetailResponse deleteDriver(@Path String token, @Path int id);

	// 司机和车辆-司机管理-司机详情
	@Get(value = "/api/driver/driver_detail?token={token}&driverId={id}")
	GetDriverDetailResponse GetDriverDetails(@Path String token, @Path int id);

	// 司机和车辆-司机管理-财务审核
	@Get(value = "/api/driver/financialAffairDetail?token={token}&id={id}")
	GetFinancialAffairDetailResponse getFinancialAffairDetail(@Path String token, @Path int id);

	// 司机和车辆-司机管理-退款
	@Post(value = "/api/driver/refund?token={token}")
	BaseResponse addRefund(@Path String token, @Body AddRefundRequest request);

	// 司机和车辆-司机管理-司机搜索
	@Get(value = "/api/driver/search?token={token}&query={query}&pageNumber={pageNumber}&pageSize={pageSize}")
	DriverListResponse getDriverList(@Path String token, @Path String query, @Path int pageNumber, @Path int pageSize);

	// 设置-app版本查询更新
	@Get(value = "/api/app_info")
	VersionsInfo TakeVersions();

	// 上传图片
	@Header(name = "Content-Type", value = "multipart/form-data")
	@Post(value = "/api/imageUpload/upload?token={token}")
	UploadImageResponse uploadImage(@Path String token, @Body MultiValueMap<String, Object> form);

	// 轮播图
	@Get(value = "/api/general/banner?token={token}")
	AdsResponse getAds(@Path String token);

	// 审核状态
	@Get(value = "/api/account/VerifyStatus?token={token}")
	AuditStatusResponse getAuditStatus(@Path String token);

	// 车辆管理-保养记录添加
	@Post(value = "/api/carMaintain/save?token={token}")
	BaseResponse addMaintain(@Path String token, @Body AddMaintainRequest request);

	// 车辆管理-保养记录详情
	@Get(value = "/api/carMaintain/detail?token={token}&id={id}")
	GetMaintainDetailResponse getMaintainDetail(@Path String token, @Path int id);

	// 车辆管理-保养记录列表
	@Get(value = "/api/carMaintain/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetMaintainListResponse getMaintainList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 车辆管理-保养记录-归还车辆
	@Post(value = "/api/carMaintain/returnCar?token={token}")
	BaseResponse maintainReturnCar(@Path String token, @Body MaintainReturnCarRequest request);

	// 车辆管理-维修记录添加
	@Post(value = "/api/carRepair/save?token={token}")
	BaseResponse addRepair(@Path String token, @Body AddRepairRequest request);

	// 车辆管理-维修记录详情
	@Get(value = "/api/carRepair/detail?token={token}&id={id}")
	GetRepairDetailResponse getRepairDetail(@Path String token, @Path int id);

	// 车辆管理-维修记录列表
	@Get(value = "/api/carRepair/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetRepairListResponse getRepairList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 车辆管理-维修记录-归还车辆
	@Post(value = "/api/carRepair/returnCar?token={token}")
	BaseResponse repairReturnCar(@Path String token, @Body RepairReturnCarRequest request);

	// 车辆管理-年检记录添加
	@Post(value = "/api/carAnnualInspection/save?token={token}")
	BaseResponse addYearlyInspection(@Path String token, @Body AddYearlyInspectionRequest request);

	// 车辆管理-年检记录详情
	@Get(value = "/api/carAnnualInspection/detail?token={token}&id={id}")
	GetYearlyInspectionDetailResponse getYearlyInspectionDetail(@Path String token, @Path int id);

	// 车辆管理-年检记录列表
	@Get(value = "/api/carAnnualInspection/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetYearlyInspectionListResponse getYearlyInspectionList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 车辆管理-年检记录-归还车辆
	@Post(value = "/api/carAnnualInspection/returnCar?token={token}")
	BaseResponse yearlyInspectionReturnCar(@Path String token, @Body YearlyInspectionReturnCarRequest request);

	// 车辆详情-个人自用-添加
	@Post(value = "/api/carSelfUse/save?token={token}")
	BaseResponse addCarSelfUse(@Path String token, @Body AddCarSelfUseRequest request);

	// 车辆详情-个人自用-详情
	@Get(value = "/api/carSelfUse/detail?token={token}&id={id}")
	GetCarSelfUseDetailResponse getCarSelfUseDetail(@Path String token, @Path int id);

	// 车辆详情-个人自用-列表
	@Get(value = "/api/carSelfUse/list?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetCarSelfUseListResponse getCarSelfUseList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 车辆详情-个人自用-归还自用车
	@Post(value = "/api/carSelfUse/returnCar?token={token}")
	BaseResponse carSelfUseReturnCar(@Path String token, @Body CarSelfUseReturnCarRequest request);

	// 车辆详情-违章详情
	@Get(value = "/api/peccancy/detail?token={token}&id={id}")
	CarPeccancyDetailResponse getCarPeccancyDetail(@Path String token, @Path int id);

	// 车辆详情-违章列表
	@Get(value = "/api/peccancy/listByCar?token={token}&carId={carId}&pageNumber={pageNumber}&pageSize={pageSize}")
	CarPeccancyListResponse getPeccancyList(@Path String token, @Path int carId, @Path int pageNumber, @Path int pageSize);

	// 司机违章列表
	@Get(value = "/api/peccancy/listByDriver?token={token}&driverId={driverId}&pageNumber={pageNumber}&pageSize={pageSize}")
	DriverPeccancyResponse getDriverPeccancy(@Path String token, @Path int driverId, @Path int pageNumber, @Path int pageSize);

	// 获取所有品牌车系
	@Get(value = "/api/carType/list?token={token}")
	GetCarBrandListResponse GetCarBrandList(@Path String token);

	// 获取所有汽车品牌、型号、车系
	@Get(value = "/api/carType/list?token={token}")
	GetAllCarModelsResponse GetAllCarBrand(@Path String token);

	// 根据品牌获取下属所有车型
	@Get(value = "/api/carType/modelsList?token={token}&brand={brand}")
	GetCarBrandListResponse GetCarModelList(@Path String token, @Path String brand);

	// 违章汇总
	@Get(value = "/api/peccancy/list?token={token}&pageNumber={pageNumber}&pageSize={pageSize}")
	PeccancySummaryResponse getPeccancySummary(@Path String token, @Path int pageNumber, @Path int pageSize);

	// 意见反馈
	@Get(value = "/api/feedback/save?token={token}&content={content}")
	BaseResponse sendFeedBack(@Path String token, @Path String content);

	// 报警消息
	@Get(value = "/api/alarm/list?token={token}&alarmType={alarmType}&carNumber={carNumber}&pageNumber={pageNumber}&from={from}&pageSize={pageSize}&to={to}")
	CarAlarmListResponse getCarAlarmList(@Path String token, @Path int alarmType, @Path String carNumber, @Path String pageNumber, @Path int from, @Path int pageSize, @Path String to);

	// 消息列表
	@Get(value = "/api/message/list?token={token}")
	GetMessageListResponse getMessageList(@Path String token);

	// 首页车辆报警统计
	@Get(value = "/api/alarm/statistic?token={token}")
	HomepageAlarmStatistics getHomepageAlarmStatistics(@Path String token);

	// GPS数量
	@Get(value = "/api/gps/getGPSCount?token={token}")
	GpsNumResponse getGPSCount(@Path String token);

	// 订单--按状态统计数量
	@Get(value = "/api/order/countByStatus?token={token}&status={status}")
	CountByStatusResponse getOrdersStatuscount(@Path String token, @Path String status);

	// 设置长留
	@Post(value = "/api/car/setLongStay?token={token}")
	BaseResponse setLongStay(@Path String token, @Body LongStayRequest request);

	// 司机网约车运营数据
	@Get(value = "/api/netCarData/list?token={token}&driverId={driverId}")
	GetDriverOperationDataResponse getDriverOperationData(@Path String token, @Path int driverId);

	// 获取城市下属区县
	@Get(value = "/api/area/selectArea?token={token}&cityCode={cityCode}")
	GetDistrictResponse GetDistrict(@Path String token, @Path String cityCode);

	// 获取租赁机构信息
	@Get(value = "/api/account/profile?token={token}")
	GetCompanyInfoResponse GetCompanyInfo(@Path String token);

	// 获取支持城市
	@Get(value = "/api/area/queryCity?token={token}")
	GetAllCityResponse GetAllCities(@Path String token);

	// 订单详情
	@Get(value = "/api/order/detail?token={token}&orderId={orderId}")
	GetOrdersStatusCountResponse getOrdersdetail(@Path String token, @Path int orderId);

	// 按状态筛选订单
	@Get(value = "/api/order/filterByStatus?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&status={status}")
	GetFilterByStatusOrderResponse getfilterByStatusOrders(@Path String token, @Path String pageNumber, @Path String pageSize, @Path String status);

	// 搜索订单
	@Get(value = "/api/order/search?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&keyWord={keyWord}&sTime={sTime}&eTime={eTime}&status={status}")
	GetSearchOrderResponse getsearchOrdersdetail(@Path String token, @Path String pageNumber, @Path String pageSize, @Path String keyWord, @Path String sTime, @Path String eTime, @Path String status);

	// 订单列表
	@Get(value = "/api/order/list?token={token}&pageSize={pageSize}&pageNumber={pageNumber}")
	GetSendOrdersListResponse getOrdersList(@Path String token, @Path int pageSize, @Path int pageNumber);

	// 获取围栏信息
	@Get(value = "/api/car/getHatInfo?token={token}&gpsNumber={gpsNumber}")
	GetRailResponse getRail(@Path String token, @Path String gpsNumber);

	// 拆除信息列表
	@Get(value = "/api/messageRecord/getRemoveList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getRemoveListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 未读信息数量统计
	@Get(value = "/api/messageRecord/unRead?token={token}")
	GetMessageUnreadResponse getMessageunRead(@Path String token);

	// 围栏信息列表
	@Get(value = "/api/messageRecord/getHatList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getHatListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 离线信息列表
	@Get(value = "/api/messageRecord/getOfflineList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getOfflineListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 长留信息列表
	@Get(value = "/api/messageRecord/getLongstayList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getLongstayListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 违章车辆数量
	@Get(value = "/api/peccancy/getPeccancyCarNum?token={token}")
	PeccancyCarNumResponse getPeccancyCarNum(@Path String token);

	// 消息详情列表
	@Get(value = "/api/message/detailList?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&type={type}")
	GetMessageResponse getMessage(@Path String token, @Path int pageNumber, @Path int pageSize, @Path int type);

	// 删除消息
	@Get(value = "/api/message/deleteById?token={token}&id={id}")
	BaseResponse deleteMessageById(@Path String token, @Path int id);

	// 长留信息记录
	@Get(value = "/api/messageRecord/getMessageRecords?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carNumber={carNumber}&messageType={messageType}")
	GetLongStayRecordsResponse getLongStayList(@Path String token, @Path String pageNumber, @Path String pageSize, @Path String carNumber, @Path String messageType);

	// 长留详情
	@Get(value = "/api/messageRecord/getMessageDetail?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&carId={carId}&messageType={messageType}")
	GetLongStayDetailResponse getLongStayDetail(@Path String token, @Path String pageNumber, @Path String pageSize, @Path String carId, @Path String messageType);

	// Returns the RestTemplate that every method of this client sends through. AndroidAnnotations
	// treats this signature as an accessor rather than an endpoint, which is why it carries no
	// HTTP annotation. Interceptors or a different request factory added to this template apply to
	// all later calls of every method.
	RestTemplate getRestTemplate();

	// Replaces the shared RestTemplate for all later calls, and the replacement's own converter
	// list is what gets used from then on. It therefore needs a JSON converter for the response
	// classes and a form converter for the multipart uploads; otherwise those calls cannot read or
	// write their bodies.
	void setRestTemplate(RestTemplate restTemplate);

	// Returns the base URL placed in front of each method's path; until setRootUrl is called, it
	// is the rootUrl given in the @Rest annotation.
	String getRootUrl();

	// Changes the base URL for every request made after the call, across all methods of this
	// instance. Each path above starts with a slash and is appended to this value as it stands, so
	// a value that ends in a slash yields a double slash in every URL.
	void setRootUrl(String rootUrl);

	// 保险期满信息
	@Get(value = "/api/messageRecord/getInsuranceList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getInsuranceListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 年检到期信息
	@Get(value = "/api/messageRecord/getInspectionList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getInspectionListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 维修保养信息
	@Get(value = "/api/messageRecord/getMaintainList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getMaintainListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 退款待审信息
	@Get(value = "/api/messageRecord/getPaybackList?token={token}&carNumber={carNumber}&pageNumber={pageNumber}&pageSize={pageSize}")
	GetGPSRemoveMessageResponse getPayBackListRead(@Path String token, @Path String carNumber, @Path String pageNumber, @Path String pageSize);

	// 订单管理保存
	@Post(value = "/api/order/save?token={token}&customerName={customerName}&customerMobile={customerMobile}&pickupTime={pickupTime}&fromAddr={fromAddr}&toAddr={toAddr}&carId={carId}&driverId={driverId}&driverName={driverName}&coDriverId={coDriverId}&coDriverName={coDriverName}&price={price}&settle={settle}&payment={payment}&orderOrigin={orderOrigin}&memo={memo}&orderMiles={orderMiles}&orderMilesCalc={orderMilesCalc}&status={status}")
	BaseResponse setorders(@Path String token, @Path String customerName, @Path String customerMobile, @Path String pickupTime, @Path String fromAddr, @Path String toAddr, @Path String carId, @Path String driverId, @Path String driverName, @Path String coDriverId, @Path String coDriverName, @Path String price, @Path int settle, @Path String payment, @Path String orderOrigin, @Path String memo, @Path String orderMiles, @Path String orderMilesCalc, @Path String status, @Body CreatOrdersRequest request);

	// 订单管理修改
	@Post(value = "/api/order/edit?token={token}&orderId={orderId}&customerName={customerName}&customerMobile={customerMobile}&pickupTime={pickupTime}&fromAddr={fromAddr}&toAddr={toAddr}&carId={carId}&driverId={driverId}&driverName={driverName}&coDriverId={coDriverId}&coDriverName={coDriverName}&price={price}&settle={settle}&payment={payment}&orderOrigin={orderOrigin}&memo={memo}&orderMiles={orderMiles}&orderMilesCalc={orderMilesCalc}&status={status}")
	BaseResponse amendOrders(@Path String token, @Path String orderId, @Path String customerName, @Path String customerMobile, @Path String pickupTime, @Path String fromAddr, @Path String toAddr, @Path String carId, @Path String driverId, @Path String driverName, @Path String coDriverId, @Path String coDriverName, @Path String price, @Path int settle, @Path String payment, @Path String orderOrigin, @Path String memo, @Path String orderMiles, @Path String orderMilesCalc, @Path String status, @Body CreatOrdersRequest request);

	// 订单管理状态修改
	@Post(value = "/api/order/addStatus?token={token}&orderId={orderId}&oldStatus={oldStatus}&status={status}")
	BaseResponse amendOrdersStatus(@Path String token, @Path String orderId, @Path String oldStatus, @Path String status, @Body AmendOrderStatusRequest request);

	// 全部已读消息
	@Get(value = "/api/messageRecord/markAllMessage?token={token}&messageType={messageType}")
	BaseResponse markAllMessage(@Path String token, @Path String messageType);

	// 搜索空闲司机
	@Get(value = "/api/driver/searchFree?token={token}&query={query}&pageNumber={pageNumber}&pageSize={pageSize}")
	SelectDriverListResponse getSelectDriverList(@Path String token, @Path String query, @Path int pageNumber, @Path int pageSize);

	// 发送短信登录验证码
	@Get(value = "/api/account/loginSmsCode?phone={phone}")
	BaseResponse fastLoginVerify(@Path String phone);

	// 账号登录
	@Post(value = "/api/account/login")
	LoginResponse login(@Body LoginRequest loginRequest);

	// 快捷登录
	@Post(value = "/api/account/loginBySMS")
	SmsLoginResponse smslogin(@Body SmsLoginRequest request);

	// 快捷注册验证码
	@Get(value = "/api/account/registerSmsCode?phone={phone}")
	BaseResponse registerVerify(@Path String phone);

	// 快捷注册
	@Post(value = "/api/account/register")
	RegisterOrResetPassResponse register(@Body RegisterOrResetPassRequest request);

	// 忘记密码验证码
	@Get(value = "/api/account/resetPwdSms?phone={phone}")
	BaseResponse forgetVerify(@Path String phone);

	// 重置密码
	@Post(value = "/api/account/restPwd")
	RegisterOrResetPassResponse resetPass(@Body RegisterOrResetPassRequest request);

	// 设置围栏信息
	@Post(value = "/api/car/setHatInfo?token={token}&gpsNumber={gpsNumber}&hatInfo={hatInfo}")
	BaseResponse setRail(@Path String token, @Path String gpsNumber, @Path String hatInfo);

	// 金融产品列表
	@Get(value = "/api/financialProduct/list?token={token}&pageNumber={pageNumber}&pageSize={pageSize}&productType={productType}")
	GetFinancialProductResponse getFinancialProductList(@Path String token, @Path int pageNumber, @Path int pageSize, @Path String productType);

	// 更新租赁机构信息
	@Put(value = "/api/account/CompanyProfile?token={token}")
	BaseResponse upCompanyInfo(@Path String token, @Body UpCompanyInfoRequest request);

	// 金融产品-提交申请信息
	@Header(name = "Content-Type", value = "multipart/form-data")
	@Post(value = "/api/financialProduct/saveApplyInfo?token={token}")
	BaseResponse uploadfinancialProductImage(@Path String token, @Body MultiValueMap<String, Object> form);

	// 金融产品详情
	@Get(value = "/api/financialProduct/detail?token={token}&productId={productId}")
	GetFinancialProductDetailResponse getFinancialdetail(@Path String token, @Path String productId);

	// 金融产品申请信息
	@Get(value = "/api/financialProduct/getApplyInfo?token={token}&productId={productId}")
	GetFinancialApplyInfoResponse getFinancialApplyInfo(@Path String token, @Path String productId);

	// 金融产品申请列表
	@Get(value = "/api/financialProduct/getApplyList?pageNumber={pageNumber}&pageSize={pageSize}&productType={productType}&token={token}")
	GetFinancialApplyListResponse getFinancialApplyList(@Path String pageNumber, @Path String pageSize, @Path String productType, @Path String token);

}
