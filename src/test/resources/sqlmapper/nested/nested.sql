/* ID: mapper.nested */
select 2
