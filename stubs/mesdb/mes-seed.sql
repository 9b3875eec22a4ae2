-- Seed data for the MES SQL Server stand-in (MesSqlServer): only the tables and columns SQLManager's query reads.
CREATE TABLE assembly_status (serial_nbr VARCHAR(30) PRIMARY KEY, product_code VARCHAR(30), workorder VARCHAR(30));
CREATE TABLE config_products (product_code VARCHAR(30) PRIMARY KEY);
CREATE TABLE wo_mfg (workorder VARCHAR(30) PRIMARY KEY, power_grade_group_id INT);
CREATE TABLE config_power (power_grade_group_id INT, power_grade INT, lower_power FLOAT, upper_power FLOAT);
CREATE SCHEMA dbo;
CREATE TABLE dbo.iv (serial_nbr VARCHAR(30) PRIMARY KEY, wks_visit_date DATETIME, isc FLOAT, voc FLOAT, pmax FLOAT, vpm FLOAT, ipm FLOAT, ff FLOAT);

INSERT INTO config_products VALUES ('M10-144H'), ('M6-120H');
INSERT INTO wo_mfg VALUES ('WO230105', 1), ('WO230212', 2);
INSERT INTO config_power VALUES
    (1, 540, 540, 545), (1, 545, 545, 550), (1, 550, 550, 555),
    (2, 400, 400, 405), (2, 405, 405, 410);
INSERT INTO assembly_status VALUES
    ('HL230110A0001', 'M10-144H', 'WO230105'),
    ('HL230110A0002', 'M10-144H', 'WO230105'),
    ('HL230215B0007', 'M6-120H', 'WO230212');
INSERT INTO dbo.iv VALUES
    ('HL230110A0001', '2023-01-10 08:15:30', 13.91, 49.62, 547.81, 41.73, 13.13, 0.7937),
    ('HL230110A0002', '2023-01-10 09:02:11', 14.02, 49.80, 552.06, 41.95, 13.16, 0.7908),
    ('HL230215B0007', '2023-02-15 14:40:05', 10.86, 45.27, 407.30, 37.62, 10.83, 82.84);
