-- Example rows that an operator adds to a new nmail database: one user "alice" (password
-- "secret") whose POP3 inbox and sending server are the GreenMail standalone of the README.
INSERT INTO nmail_user_login (user_name, password) VALUES ('alice', md5('secret'));
INSERT INTO nmail_user (user_id) SELECT id FROM nmail_user_login WHERE user_name = 'alice';
INSERT INTO mail_folder (user_id, pop3_host, pop3_user_name, pop3_password, port, ssl)
    SELECT id, 'localhost', 'alice', 'secret', 3110, false FROM nmail_user_login WHERE user_name = 'alice';
INSERT INTO user_restriction (user_id, able_to_set_sender, can_import, can_set_pop3)
    SELECT id, true, true, true FROM nmail_user_login WHERE user_name = 'alice';
-- time_limit: milliseconds between two sendings
INSERT INTO user_setting (user_id, default_sender_name, default_sender_address, time_limit)
    SELECT id, 'Alice', 'alice@localhost', 60000 FROM nmail_user_login WHERE user_name = 'alice';
INSERT INTO email_address (user_id, email_address)
    SELECT id, a FROM nmail_user_login, unnest(ARRAY['bob@localhost', 'carol@localhost', 'dave@localhost']) a
    WHERE user_name = 'alice';
-- The SMTP server and the sending blocks (10 mails, then 2 s waiting)
INSERT INTO smtp_settings (host, smtp_user_name, smtp_password, protocol, port) VALUES ('localhost', 'nmail', 'nmail', 'smtp', 3025);
INSERT INTO nmail_setting (id, mail_block_size, block_waiting_time) VALUES (1, 10, 2000);
