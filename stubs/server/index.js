// Starts Parse Server on the PostgreSQL cluster of scripts/backend.sh, on 127.0.0.1 only.
// Files and Parse Server's logs go to the working directory (target/backend/ when started by the script).
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const OutboxPushAdapter = require('./push-outbox');
const s = require('./settings.json');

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
