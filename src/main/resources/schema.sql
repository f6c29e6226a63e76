-- The push sender's tables. The two procedures are in the form of SQL Server's stand-in, H2 in
-- MODE=MSSQLServer: Java aliases that return a ResultSet, called as "exec name". H2 calls each
-- once more to learn its columns, so they only select.

create table handheld_android_gcm_setting (
	app_id int primary key,
	batch_size int not null,
	api_key varchar(256) not null,
	sender_id varchar(64),
	google_api_path varchar(256) not null,
	sender_gmail_account varchar(256),
	wait_millis_seconds float,
	dry_run bit not null default 0,
	restricted_package_name varchar(256),
	delay_while_idle bit not null default 0,
	collapse_key varchar(256)
);

create table handheld_android_gcm_working (
	push_message_id int primary key,
	app_id int not null,
	push_token varchar(4096) not null,
	content nvarchar(4000),
	appoint_send_date datetime not null,
	expired_date datetime not null,
	arguments nvarchar(4000),
	status int not null default 0,
	retry_count int not null default 0,
	retry_limit int not null default 0,
	create_date datetime not null default current_timestamp
);

create table handheld_android_gcm_working_result (
	id int identity primary key,
	push_message_id int,
	status int,
	response_result_status varchar(32),
	error_content varchar(256),
	new_registration_id varchar(4096),
	old_registration_id varchar(4096)
);

create alias handheld_android_gcm_setting_handle as $$
java.sql.ResultSet handle(java.sql.Connection conn) throws java.sql.SQLException {
	return conn.createStatement().executeQuery("select * from handheld_android_gcm_setting");
}
$$;

-- The pushes that are due and not yet delivered: a result with status 1 ends a push, while an
-- Unavailable one (status 0) goes again.
create alias handheld_android_gcm_working_deliver as $$
java.sql.ResultSet deliver(java.sql.Connection conn) throws java.sql.SQLException {
	return conn.createStatement().executeQuery("select w.* from handheld_android_gcm_working w"
			+ " where w.appoint_send_date <= current_timestamp and w.expired_date > current_timestamp"
			+ " and not exists (select 1 from handheld_android_gcm_working_result r"
			+ " where r.push_message_id = w.push_message_id and r.status = 1)"
			+ " order by w.app_id, w.push_message_id");
}
$$;
