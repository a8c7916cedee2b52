package kodo.jdbc.ide.meta.repos;
