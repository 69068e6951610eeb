#!/usr/bin/env bash
# Runs nmail on Payara Server, unpacked by the build into target/payara5.
#   createdb        create the database user and the database, and load src/main/resources/schema.sql
#   test-start      drop and create the database, then start (the integration tests use this)
#   start           start Payara with the data source and nmail deployed (after a crash: as it was)
#   deploy          deploy target/nmail.war again (NmailServlet restores unfinished sendings)
#   stop            undeploy nmail and stop Payara
#   migration [swing]  start the migration tool, on the console or in a window
# Settings (environment): NMAIL_DB_HOST (localhost), NMAIL_DB_PORT (5432), NMAIL_DB_NAME (nmail),
# NMAIL_DB_USER (nmail), NMAIL_DB_PASSWORD (nmail).
set -euo pipefail
cd "$(dirname "$0")"

DB_HOST=${NMAIL_DB_HOST:-localhost}
DB_PORT=${NMAIL_DB_PORT:-5432}
DB_NAME=${NMAIL_DB_NAME:-nmail}
DB_USER=${NMAIL_DB_USER:-nmail}
DB_PASSWORD=${NMAIL_DB_PASSWORD:-nmail}
PAYARA=target/payara5
ASADMIN=$PAYARA/bin/asadmin

# psql as the PostgreSQL superuser of this machine
admin_psql() {
    if [ "$(id -u)" = 0 ]; then
        runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 "$@"
    else
        sudo -u postgres psql -q -v ON_ERROR_STOP=1 "$@"
    fi
}

createdb() {
    admin_psql -v user="$DB_USER" -v password="$DB_PASSWORD" -v db="$DB_NAME" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'password')
    WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user') \gexec
SQL
    PGPASSWORD=$DB_PASSWORD psql -q -v ON_ERROR_STOP=1 -h "$DB_HOST" -p "$DB_PORT" -U "$DB_USER" -d "$DB_NAME" \
        -f src/main/resources/schema.sql
}

dropdb() {
    admin_psql -v db="$DB_NAME" <<'SQL'
SELECT format('DROP DATABASE IF EXISTS %I', :'db') \gexec
SQL
}

deploy() {
    $ASADMIN deploy --force=true --name nmail --contextroot nmail target/nmail.war
}

start() {
    [ -x $ASADMIN ] && [ -f target/nmail.war ] || { echo "Build first: mvn package -DskipTests"; exit 1; }
    cp target/lib/postgresql-*.jar $PAYARA/glassfish/domains/domain1/lib/
    $ASADMIN start-domain domain1
    # After a crash the domain has loaded nmail again, and nmail has restored its unfinished sendings:
    # a second deployment would restore them a second time.
    if ! $ASADMIN list-applications | grep '^nmail ' >/dev/null; then
        $ASADMIN delete-jdbc-resource jdbc/nmail >/dev/null 2>&1 || true
        $ASADMIN delete-jdbc-connection-pool nmailPool >/dev/null 2>&1 || true
        $ASADMIN create-jdbc-connection-pool --restype javax.sql.DataSource \
            --datasourceclassname org.postgresql.ds.PGSimpleDataSource \
            --property "serverName=$DB_HOST:portNumber=$DB_PORT:databaseName=$DB_NAME:user=$DB_USER:password=$DB_PASSWORD" nmailPool
        $ASADMIN create-jdbc-resource --connectionpoolid nmailPool jdbc/nmail
        deploy
    fi
    echo "nmail is running: http://localhost:8080/nmail/login.htm"
}

case "${1:-}" in
    createdb) createdb ;;
    # the migration tests make their own databases
    test-start) dropdb; createdb; echo 'ALTER ROLE :"user" CREATEDB' | admin_psql -v user="$DB_USER"; start ;;
    start) start ;;
    deploy) deploy ;;
    # undeployed, so that the next start deploys the WAR built since
    stop) $ASADMIN undeploy nmail >/dev/null 2>&1 || true; $ASADMIN stop-domain domain1 ;;
    migration) shift; exec java -cp "target/classes:target/lib/*" hu.evlatix.nmail.migration.NmailMigrationTool "$@" ;;
    *) sed -n '2,11p' "$0"; exit 2 ;;
esac
