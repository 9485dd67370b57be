// Starts Parse Server on the PostgreSQL cluster of scripts/backend.sh, on 127.0.0.1 only.
// Files and Parse Server's logs go to the working directory (target/backend/ when started by the script).
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const OutboxPushAdapter = require('./push-outbox');
const s = require('./settings.json');

// Parse matches no row with an empty $in, but its PostgreSQL adapter makes it IS NULL, which matches
// every row without the field: the field is asked IS NOT NULL as well, at every level of $or/$and/$nor.
// (An empty $nin it already makes true.)
const postgres = require('parse-server/lib/Adapters/Storage/Postgres/PostgresStorageAdapter').default.prototype;
const noneIn = query => Object.entries(query).forEach(([key, c]) => ['$or', '$and', '$nor'].includes(key)
  ? c.forEach(noneIn) : Array.isArray(c?.$in) && !c.$in.length && (c.$exists = true));
for (const method of ['find', 'count']) {
  const original = postgres[method];
  postgres[method] = function (className, schema, query, ...rest) {
    noneIn(query);
    return original.call(this, className, schema, query, ...rest);
  };
}

ParseServer.startApp({
  appId: s.appId,
  clientKey: s.clientKey,
  masterKey: s.masterKey,
  databaseURI: `postgres://postgres@127.0.0.1:${s.pgPort}/${s.database}`,
  serverURL: `http://127.0.0.1:${s.parsePort}${s.mountPath}`,
  // The files' URLs that cloud code reads (a push's sender photo) are made from it.
  publicServerURL: `http://127.0.0.1:${s.parsePort}${s.mountPath}`,
  host: '127.0.0.1',
  port: s.parsePort,
  mountPath: s.mountPath,
  cloud: path.join(__dirname, 'cloud/main.js'),
  // The default files adapter needs MongoDB: files are kept on disk instead.
  filesAdapter: new FSFilesAdapter(),
  // No push service here either: pushes go to the outbox.
  push: { adapter: new OutboxPushAdapter() },
  // The app creates its classes by saving their first object.
  allowClientClassCreation: true,
  // Users find each other (login by email, contacts), so new users stay publicly readable
  // and their email can be read and queried.
  enforcePrivateUsers: false,
  protectedFields: { _User: { '*': [] } },
  protectedFieldsOwnerExempt: false,
});
