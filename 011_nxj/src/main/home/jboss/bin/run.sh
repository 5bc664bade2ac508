#!/bin/sh
# Starts the bundled JBoss server (the stand-in org.jnp.server.Main) on the server folder ../server/<config> (-c
# config, default "default"), with the naming and web ports of ../server/jboss-bindings.xml (else 1099 and 8080); it
# runs what the folder's deploy and unify.work's jboss/server/<config>/deploy (where the IDE and the control center's
# adapter deploy) hold until it is killed, with the Derby network server (localhost:1527) of the repository NXJDS
# names. unify.work and the class path are those of the build that laid it out.
JBOSS_HOME=$(cd "$(dirname "$0")/.." && pwd)
exec java -Dderby.drda.startNetworkServer=true -Dorg.eclipse.jetty.util.log.class=org.eclipse.jetty.util.log.StdErrLog -Djboss.home.dir="$JBOSS_HOME" -Dunify.home="$JBOSS_HOME/.." -Dunify.work="@unify.work@" \
     -cp "@classpath@:$JBOSS_HOME/lib/jetty-runner.jar" org.jnp.server.Main "$@"
