-- Tables and views of the Prospect database that the library reads and writes.
-- Entity tables (wmn_entity.ent_table) belong to the caller.

CREATE TABLE wm_system_values (name VARCHAR2(100), value VARCHAR2(4000));
CREATE VIEW wm_system_values_v AS SELECT name, value FROM wm_system_values;

CREATE TABLE active_job (job_id NUMBER(10), job_time DATE);
CREATE TABLE active_task (task_id NUMBER(10), job_id NUMBER(10), sched_task_fk NUMBER(10));

CREATE TABLE xr_dtscope_tmp (tstamp_id NUMBER(10), tstamp DATE);
CREATE TABLE sbh_busy_hour_daily (field_id NUMBER(10), bh_rank NUMBER(10), bh_busy_hour DATE);
CREATE TABLE wmda_entitylist_tmp (entity_id NUMBER(10));
CREATE TABLE rg_frequency_tmp (frequency_id NUMBER(10));
CREATE TABLE rg_calendardef_tmp (calendardate DATE, firstseconds NUMBER(10), lastseconds NUMBER(10));

CREATE TABLE wmn_entity (entity_id NUMBER(10), entity_name VARCHAR2(100), reparent VARCHAR2(1),
  fdn_attr VARCHAR2(100), ent_table VARCHAR2(100));
CREATE TABLE wmn_entity_map (parent_entity NUMBER(10), child_entity NUMBER(10));
CREATE TABLE wmn_context (context_id NUMBER(10), context_use VARCHAR2(1));
CREATE TABLE wmn_instance_context (context_id NUMBER(10), entity_id NUMBER(10), instance_id NUMBER(10),
  parentinstance_id NUMBER(10), localkey VARCHAR2(255), vendor_id NUMBER(10));
CREATE TABLE wmd_dict_name (entity_id NUMBER(10), name VARCHAR2(100));

CREATE TABLE xr_scenario_tmp (entity_id NUMBER(10), instance_id NUMBER(10), parentinstance_id NUMBER(10),
  localkey VARCHAR2(255));
CREATE TABLE xr_nc_scenario_tmp (entity_id NUMBER(10), localkey VARCHAR2(255));
CREATE TABLE rg_nc_busyhour_tmp (localkey VARCHAR2(255));
CREATE TABLE rg_regression_tmp (localkey VARCHAR2(255), trend_name VARCHAR2(100), slope NUMBER,
  intercept NUMBER, correlation NUMBER);

CREATE TABLE alarm_alarms (alarm_id NUMBER(10), report_id NUMBER(10));
CREATE TABLE pe_mv_entity (mv_entity_id NUMBER(10), entity_name VARCHAR2(100));
CREATE TABLE pe_reportspec (reportspec_id NUMBER(10), entity_id NUMBER(10));
CREATE TABLE pm_report (id NUMBER(10), name VARCHAR2(255), pe_reportspecid NUMBER(10));
CREATE TABLE pm_document (document_id NUMBER(10), document_fk NUMBER(10), name VARCHAR2(255));
CREATE VIEW pm_browse_document_vw AS
  SELECT document_id AS doc_id, name AS doc_name, document_fk AS doc_fk FROM pm_document;
